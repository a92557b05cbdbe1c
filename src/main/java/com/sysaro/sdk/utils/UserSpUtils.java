/*
 * Keeps per-user strings and flags in SharedPreferences, with one file per process and logged-in
 * user. Every method first asks getUserNameOfSP for the current name, so the file switches as soon
 * as the stored user changes, and values written for one user are not seen by another. The file
 * name joins DeviceInfo.getProcessName, "sdk_state" and the user name: for process app and user u1
 * it is "appsdk_stateu1".
 */
package com.sysaro.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.sysaro.sdk.login.LoginController;
import com.sysaro.sdk.login.model.UserManager;
import com.sysaro.sdk.logging.DebugLog;

public class UserSpUtils {
    private static final String SPName = "sdk_state";

    /**
     * Falls back to "user" when reading the stored account throws, including a
     * NullPointerException if getUserFromPref returns null; all such calls then share one file.
     */
    public static String getUserNameOfSP() {
        String userName = "user";
        try {
            userName = LoginController.getInstance().accountStore.getUserFromPref(UserManager.TYPE_NORMAL).username;
        } catch (Exception e) {
            DebugLog.error(e.toString(), true);
        }
        return userName;
    }

    public static String getOfSP(Context context, String key) {
        String userName = getUserNameOfSP();
        SharedPreferences sharedPreferences = context.getSharedPreferences(DeviceInfo.getProcessName(context) + SPName + userName, Activity.MODE_PRIVATE);
        // Returns the four-letter string "null", not a null reference, when the key is missing.
        return sharedPreferences.getString(key, "null");
    }

    public static void setOfSP(Context context, String key, String value) {
        String userName = getUserNameOfSP();
        SharedPreferences sharedPreferences = context.getSharedPreferences(DeviceInfo.getProcessName(context) + SPName + userName, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * The number goes under "photo" and the flag under "isBind", both saved in one commit.
     */
    public static void setBindPhotoOfSP(Context context, String phoneNum, boolean isBind) {
        String userName = getUserNameOfSP();
        SharedPreferences sharedPreferences = context.getSharedPreferences(DeviceInfo.getProcessName(context) + SPName + userName, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("photo", phoneNum);
        editor.putBoolean("isBind", isBind);
        editor.commit();
    }

    public static void setRealNameOfSP(Context context, boolean isRealName) {
        String userName = getUserNameOfSP();
        SharedPreferences sharedPreferences = context.getSharedPreferences(DeviceInfo.getProcessName(context) + SPName + userName, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isRealName", isRealName);
        editor.commit();
    }

    /**
     * Returns false when the flag was never set for this user.
     */
    public static boolean getBindPhotoOfSP(Context context) {
        String userName = getUserNameOfSP();
        SharedPreferences sharedPreferences = context.getSharedPreferences(DeviceInfo.getProcessName(context) + SPName + userName, Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean("isBind", false);
    }

    public static boolean getRealNameOfSP(Context context) {
        String userName = getUserNameOfSP();
        SharedPreferences sharedPreferences = context.getSharedPreferences(DeviceInfo.getProcessName(context) + SPName + userName, Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean("isRealName", false);
    }
}
