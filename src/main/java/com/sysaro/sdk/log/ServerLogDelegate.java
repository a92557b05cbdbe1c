/*
 * Turns numbered lifecycle events (app open, login, server select, role creation, level-up) into
 * named server log entries sent through ServerLogManager.sendLog. A serverId in the bundle is
 * stored in the default AppInfo for every event type. Role creation also copies the role id and
 * name into ServerLogManager's static fields, and level-up copies the level, before the log is
 * sent.
 */
package com.sysaro.sdk.log;

import android.app.Activity;
import android.os.Bundle;

import com.sysaro.sdk.model.AppInfo;

public class ServerLogDelegate {
    public static final int OPEN_APP = 1;
    public static final int OPEN_LOGIN = 2;
    public static final int SELECT_SERVER = 3;
    public static final int CREATE_ROLE = 4;
    public static final int LEVEL_UP = 5;
    public static final int SELECT_ROLE = 6;

    public static final String KEY_SERVERID = "serverId";
    public static final String KEY_ROLEID = "roleId";
    public static final String KEY_ROLENAME = "roleName";
    public static final String KEY_LEVEL = "level";

    public static void log(Activity activity, int type, Bundle bundle) {
        // Bundle values are cast to String, so a non-String value under these keys throws
        // ClassCastException.
        if (bundle != null && bundle.keySet().contains(KEY_SERVERID)) {
            AppInfo.getDefault(activity).serverId = (String) bundle.get(KEY_SERVERID);
        }
        String logName = "";
        switch (type) {
            case OPEN_APP:
                logName = ServerLogManager.NAME_OPEN_APP;
                break;
            case OPEN_LOGIN:
                logName = ServerLogManager.NAME_OPEN_LOGIN;
                break;
            case SELECT_SERVER:
                logName = ServerLogManager.NAME_SELECT_SERVER;
                break;
            case CREATE_ROLE:
                if (bundle != null && bundle.keySet().contains(KEY_ROLEID)) {
                    ServerLogManager.roleId = (String) bundle.get(KEY_ROLEID);
                }
                if (bundle != null && bundle.keySet().contains(KEY_ROLENAME)) {
                    ServerLogManager.roleName = (String) bundle.get(KEY_ROLENAME);
                }
                logName = ServerLogManager.NAME_CREATE_ROLE;
                break;
            case LEVEL_UP:
                if (bundle != null && bundle.keySet().contains(KEY_LEVEL)) {
                    ServerLogManager.roleLevel = (String) bundle.get(KEY_LEVEL);
                }
                logName = ServerLogManager.NAME_ROLE_LEAVE_CHANGE;
                break;
        }
        // SELECT_ROLE and unrecognized types match no case, so sendLog still runs with logName
        // left at its initial value.
        ServerLogManager.sendLog(activity, logName);
    }
}
