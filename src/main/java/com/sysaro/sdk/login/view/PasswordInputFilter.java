/*
 * Reacts to text changes in the new-password row while either the account or the new-password
 * change flag is false. Text equal to maskedPassword in the password row returns true untouched.
 * Otherwise it sets both flags, clears the new password and hides its clear button, and returns
 * true only for the password row. Once both flags are set, it always returns false.
 */
package com.sysaro.sdk.login.view;

import android.view.View;

class PasswordInputFilter implements NewInputBar.OnTextChangeListener {
    final ForgotPasswordView2 owner;

    PasswordInputFilter(ForgotPasswordView2 owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTextChange(NewInputBar row, CharSequence source) {
        if (!owner.accountInput.hasChangeText || !owner.newPasswordInput.hasChangeText) {
            if (row == owner.newPasswordInput && owner.maskedPassword.equals(source.toString())) {
                return true;
            }
            owner.accountInput.hasChangeText = true;
            owner.newPasswordInput.hasChangeText = true;
            // 输入被编辑后清空新密码
            owner.newPasswordInput.editText.setText("");
            owner.newPasswordInput.clearButton.setVisibility(View.GONE);
            if (row == owner.newPasswordInput) {
                return true;
            }
        }
        return false;
    }
}
