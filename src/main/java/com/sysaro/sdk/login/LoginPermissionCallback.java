/*
 * Handles the combined phone-state and read-storage request that LoginController makes above API
 * 29. On grant, it asks for read-storage again through Ut.checkPermission and passes a
 * StoragePermissionCallback that keeps this object for the activity, listener and controller. On
 * denial, it shows a toast and reports failure code 0 if a listener exists.
 */
package com.sysaro.sdk.login;

import android.Manifest;
import android.app.Activity;
import android.widget.Toast;

import com.sysaro.sdk.SdkListener;
import com.sysaro.sdk.grant.PermissionTracker;
import com.welvaren.common.compatible.Ut;

/** 登录权限回调 */
class LoginPermissionCallback implements PermissionTracker.Callback {
    final LoginController outer;
    final Activity activity;
    final SdkListener listener;
    LoginPermissionCallback(LoginController outer, Activity activity, SdkListener listener) {
        this.outer = outer;
        this.activity = activity;
        this.listener = listener;
    }
    @Override
    public void onGranted() {
        Ut.checkPermission(this.activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, true, true, new StoragePermissionCallback(this));
    }
    @Override
    public void onDenied() {
        Toast.makeText(activity, "登录失败。为确保游戏功能正常，请您开启游戏应用设置里的\"电话\"权限", Toast.LENGTH_LONG).show();
        SdkListener l = listener;
        if (l != null) {
            l.onFailure(0, "登录失败，请开启游戏应用的\"电话\"权限。");
        }
    }
}
