/*
 * Receives the reply to PhoneAuthManager.requestUserInfo for the bind-phone row: onStatus copies
 * the bind flag into the global LoginState.phoneBound, and onResult ignores its arguments.
 */
package com.sysaro.sdk.login.view;

import com.sysaro.sdk.login.LoginState;
import com.sysaro.sdk.login.phone.PhoneAuthManager;

class  LoginAuthCallback implements PhoneAuthManager.UserInfoCallback {
    final PersonalCenterClickListener owner;

    LoginAuthCallback(PersonalCenterClickListener personalCenterClickListener) {
        this.owner = personalCenterClickListener;
    }

    @Override
    public void onStatus(boolean bindStatus) {
        LoginState.phoneBound = bindStatus;
    }

    @Override
    public void onResult(String status, String userinputid) {
    }
}
