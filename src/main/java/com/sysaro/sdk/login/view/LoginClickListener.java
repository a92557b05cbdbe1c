/*
 * Dispatches PhoneLoginView clicks by view identity: the login button submits, the service and
 * more-login links call onSuccess and onFailure, and the countdown text requests a code for the
 * typed phone number.
 */
package com.sysaro.sdk.login.view;

import android.view.View;

import com.sysaro.sdk.login.phone.PhoneLoginController;

class LoginClickListener implements View.OnClickListener {
    final PhoneLoginView owner;
    LoginClickListener(PhoneLoginView view) { this.owner = view; }

    @Override
    public void onClick(View v) {
        if (v == owner.loginButton) {
            owner.submitLogin();
        } else if (v == owner.serviceView) {
            if (owner.listener != null) {
                owner.listener.onSuccess();
            }
        } else if (v == owner.moreLoginView) {
            if (owner.listener != null) {
                owner.listener.onFailure();
            }
        } else if (v == owner.codeField.countdownText) {
            String phone = owner.phoneField.inputField.getText().toString();
            PhoneLoginController.getInstance().requestCode(owner, phone);
        }
    }
}
