/*
 * Wraps the game's SdkListener for login. Failures and cancels pass straight through. On success
 * the game is called first, then a "login" server log is sent carrying the result's "username"
 * (stored as "user_name") and "suid".
 */
package com.sysaro.sdk;

import android.os.Bundle;
import android.util.Log;

import com.sysaro.sdk.log.FtyLog.FtyLogManager;

class LoginResultListener implements SdkListener{

    final FTYXSDK sdk;
    final SdkListener listener;
    LoginResultListener(FTYXSDK sdk, SdkListener listener){
        this.sdk = sdk;
        this.listener = listener;
    }

    @Override
    public void onSuccess(Bundle data) {
        Log.d(SdkInfo.TAG, "login onSuccess");
        listener.onSuccess(data);
        Bundle bundle1 = new Bundle();
        bundle1.putString("user_name", data.getString("username"));
        bundle1.putString("suid", data.getString("suid"));
        FtyLogManager.severLog("login", bundle1);
    }

    @Override
    public void onFailure(int code, String msg) {
        listener.onFailure(code, msg);
    }

    @Override
    public void onCancel() {
        listener.onCancel();
    }
}
