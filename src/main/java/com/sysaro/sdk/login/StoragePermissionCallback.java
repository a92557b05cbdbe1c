/*
 * Second step of the login permission chain; it receives the result of the read-storage check
 * started by LoginPermissionCallback. When access is granted, it logs both lists and requests
 * write-storage, passing a DeviceIdPermissionCallback that reaches the activity and listener
 * through this object's permissionCallback field. When it is not granted, it shows a toast, calls
 * onFailure with code 0 if a listener exists, and the chain stops.
 */
package com.sysaro.sdk.login;

import android.Manifest;
import android.widget.Toast;

import com.sysaro.sdk.logging.DebugLog;
import com.welvaren.common.compatible.Ut;
import com.welvaren.common.compatible.tool.permission.listener.IPermissionListener;

import java.util.List;

/** 存储权限回调 */
class StoragePermissionCallback implements IPermissionListener {
    final LoginPermissionCallback permissionCallback;
    StoragePermissionCallback(LoginPermissionCallback outer) {
        this.permissionCallback = outer;
    }
    @Override
    public void onResult(boolean hasPermissions, List grantList, List denyList) {
        if (hasPermissions) {
            DebugLog.error("同意的权限集合4=" + grantList.toString(), false);
            DebugLog.error("拒绝权限的结合4=" + denyList.toString(), false);
            Ut.checkPermission(this.permissionCallback.activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, true, true, new DeviceIdPermissionCallback(this));
        } else {
            Toast.makeText(this.permissionCallback.activity, "登录失败。为确保游戏功能正常，请您开启游戏应用设置里的\"存储\"权限", Toast.LENGTH_LONG).show();
            if (this.permissionCallback.listener != null) {
                this.permissionCallback.listener.onFailure(0, "登录失败，请开启游戏应用的\"存储\"权限。");
            }
            DebugLog.error("同意的权限集合3=" + grantList.toString(), false);
            DebugLog.error("拒绝权限的结合3=" + denyList.toString(), false);
        }
    }
}
