/*
 * Implements SdkListener for PhoneLoginView with empty success and failure handlers; a cancel only
 * writes an error-level log entry and changes no state.
 */
package com.sysaro.sdk.login.view;

import android.os.Bundle;
import android.util.Log;

import com.sysaro.sdk.SdkListener;

class SdkLoginListener implements SdkListener {
    final PhoneLoginView owner;
    SdkLoginListener(PhoneLoginView view) { this.owner = view; }

    @Override
    public void onSuccess(Bundle bundle) {
    }

    @Override
    public void onFailure(int i, String message) {
    }

    @Override
    public void onCancel() {
        Log.e("登录取消：", "登录取消user=");
    }
}
