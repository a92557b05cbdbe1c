/*
 * Submits the phone login when the keyboard's done action (id 6) fires in either input and returns
 * true; other actions return false for default handling.
 */
package com.sysaro.sdk.login.view;

import android.view.KeyEvent;
import android.widget.TextView;

class LoginDoneListener implements TextView.OnEditorActionListener {
    final PhoneLoginView owner;
    LoginDoneListener(PhoneLoginView view) { this.owner = view; }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == 6) {
            owner.submitLogin();
            return true;
        }
        return false;
    }
}
