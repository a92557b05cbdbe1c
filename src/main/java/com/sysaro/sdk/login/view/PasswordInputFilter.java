package com.sysaro.sdk.login.view;

import android.view.View;

class PasswordInputFilter implements NewInputBar.OnTextChangeListener {
    final ForgotPasswordView2 owner;

    PasswordInputFilter(ForgotPasswordView2 owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTextChange(NewInputBar row, CharSequence source) {
        if (!owner.accountInput.hasChangeText || !ForgotPasswordView2.newPasswordInput.hasChangeText) {
            if (row == ForgotPasswordView2.newPasswordInput && owner.maskedPassword.equals(source.toString())) {
                return true;
            }
            owner.accountInput.hasChangeText = true;
            ForgotPasswordView2.newPasswordInput.hasChangeText = true;
            // 输入被编辑后清空新密码
            ForgotPasswordView2.newPasswordInput.editText.setText("");
            ForgotPasswordView2.newPasswordInput.clearButton.setVisibility(View.GONE);
            if (row == ForgotPasswordView2.newPasswordInput) {
                return true;
            }
        }
        return false;
    }
}
