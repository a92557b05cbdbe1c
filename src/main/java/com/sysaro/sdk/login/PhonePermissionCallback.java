/*
 * First step of the permission chain before login: once granted, it requests the two
 * external-storage permissions and hands off to StoragePermissionCallback2, which reads this
 * object's controller, activity and listener. On denial it toasts and reports failure code 0.
 */
package com.sysaro.sdk.login;

import android.app.Activity;
import android.widget.Toast;

import com.sysaro.sdk.SdkListener;
import com.sysaro.sdk.grant.PermissionTracker;

class PhonePermissionCallback implements PermissionTracker.Callback {



    final LoginController loginPage;
    final Activity activity;
    final SdkListener listener;
    PhonePermissionCallback(LoginController loginController, Activity activity, SdkListener listener) {
        this.loginPage = loginController;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onGranted() {
        new PermissionTracker().request(this.activity, new String[]{
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE"
        }, new StoragePermissionCallback2(this));
    }

    @Override
    public void onDenied() {
        Toast.makeText(this.activity, "登录失败。为确保游戏功能正常，请您开启游戏应用设置里的\"电话\"权限", Toast.LENGTH_LONG).show();
        // With no listener, only the toast tells the user.
        if (this.listener != null) {
            this.listener.onFailure(0, "登录失败，请开启游戏应用的\"电话\"权限。");
        }
    }
}
