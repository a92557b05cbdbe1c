package com.sysaro.sdk.login.view;

import android.view.View;

class PasswordInputFilter implements BaseInputRow.InputValidator {
    final ForgotPasswordView2 owner;

    PasswordInputFilter(ForgotPasswordView2 owner) {
        this.owner = owner;
    }

    @Override
    public boolean onPasswordInput(BaseInputRow row, CharSequence source) {
        if (!owner.accountInput.modified || !ForgotPasswordView2.newPasswordInput.modified) {
            if (row == ForgotPasswordView2.newPasswordInput && owner.maskedPassword.equals(source.toString())) {
                return true;
            }
            owner.accountInput.modified = true;
            ForgotPasswordView2.newPasswordInput.modified = true;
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
