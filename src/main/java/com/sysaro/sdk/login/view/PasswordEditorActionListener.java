package com.sysaro.sdk.login.view;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * The keyboard's Done action in a LoginFormView's password field submits the form, as
 * EditorDoneListener does for AccountLoginView.
 */
class PasswordEditorActionListener implements TextView.OnEditorActionListener {
    final LoginFormView owner;

    PasswordEditorActionListener(LoginFormView view) {
        this.owner = view;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == 6) { // IME_ACTION_DONE
            owner.submit();
            return true;
        }
        return false;
    }
}
