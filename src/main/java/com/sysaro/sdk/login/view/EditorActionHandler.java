/*
 * Routes the keyboard's Done action on an attached field to the owner's submitLogin and consumes
 * it. Any other action returns false, so the default handling continues.
 */
package com.sysaro.sdk.login.view;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class EditorActionHandler implements TextView.OnEditorActionListener {
    final ForgotPasswordView2 owner;

    EditorActionHandler(ForgotPasswordView2 owner) {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            owner.submitLogin();
            return true;
        } else {
            return false;
        }
    }
}
