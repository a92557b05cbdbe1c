package com.sysaro.sdk.login.view;

import android.view.View;

/**
 * Text changes of a LoginFormView's account and password rows, as InputChangeListener handles
 * them for AccountLoginView: while a saved account is filled in, the first real edit marks both
 * rows edited and empties the masked password. Returns true only for the password row.
 */
class FormTextChangeListener implements NewInputBar.OnTextChangeListener {
    final LoginFormView owner;

    FormTextChangeListener(LoginFormView view) {
        this.owner = view;
    }

    @Override
    public boolean onTextChange(NewInputBar row, CharSequence text) {
        if (!owner.accountInput.hasChangeText || !owner.passwordInput.hasChangeText) {
            // Text equal to the mask is the filled-in password itself.
            if (row == owner.passwordInput && owner.maskedPassword.equals(text.toString())) {
                return true;
            }
            owner.accountInput.hasChangeText = true;
            owner.passwordInput.hasChangeText = true;
            owner.passwordInput.editText.setText("");
            owner.passwordInput.clearButton.setVisibility(View.GONE);
            if (row == owner.passwordInput) {
                return true;
            }
        }
        return false;
    }
}
