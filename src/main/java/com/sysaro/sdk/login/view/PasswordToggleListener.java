/*
 * Keeps the row's field in step with its visibility toggle: checked shows the password as plain
 * text, unchecked hides it.
 */
package com.sysaro.sdk.login.view;

import android.widget.CompoundButton;

class PasswordToggleListener implements CompoundButton.OnCheckedChangeListener {
    final PasswordLoginView passwordView;

    PasswordToggleListener(PasswordLoginView passwordLoginView) {
        this.passwordView = passwordLoginView;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isPasswordVisible) {
        // 145: visible password text, 129: hidden password text
        int inputType = isPasswordVisible ? 145 : 129;
        passwordView.inputField.setInputType(inputType);
        // Moves the caret to the end after the type change, for example to 8 for an
        // eight-character password.
        int textLength = passwordView.inputField.getText().toString().length();
        passwordView.inputField.setSelection(textLength);
    }
}
