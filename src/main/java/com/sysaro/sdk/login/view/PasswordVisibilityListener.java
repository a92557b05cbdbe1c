/*
 * Shows or masks a password row's text as its toggle is checked or cleared.
 */
package com.sysaro.sdk.login.view;

import android.text.InputType;
import android.widget.CompoundButton;

class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    final PasswordInputView view;

    PasswordVisibilityListener(PasswordInputView instance) {
        this.view = instance;
    }

    public void onCheckedChanged(CompoundButton btn, boolean checked) {
        // Class and variation flags use separate bits, so + acts as |.
        this.view.input.setInputType(InputType.TYPE_CLASS_TEXT
                + (checked ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                : InputType.TYPE_TEXT_VARIATION_PASSWORD));
        // Puts the caret back at the end of the text after the type change.
        this.view.input.setSelection(this.view.input.getText().toString()
                .length());
    }
}
