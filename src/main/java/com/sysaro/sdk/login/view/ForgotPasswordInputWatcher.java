package com.sysaro.sdk.login.view;

import android.view.View;

class ForgotPasswordInputWatcher implements BaseInputRow.TextChangeListener {

	final ForgotPasswordView owner;
	
	ForgotPasswordInputWatcher(ForgotPasswordView owner) {
		this.owner = owner;
	}

	/**
	 * Until both initialized flags are set, the first change clears the new password. A change
	 * that still equals the mask is skipped. The flags are set before setText(""), so the event it
	 * may fire takes the false path. The result is true only for the new password row.
	 */
	@Override
	public boolean onInputChanged(BaseInputRow row, CharSequence text) {
        // 首次编辑时清空预填的新密码
        if (!(ForgotPasswordView.accountInput.initialized && ForgotPasswordView.newPasswordInput.initialized)) {
            if (row == ForgotPasswordView.newPasswordInput && owner.passwordMask.equals(text.toString())) {
                return true;
            }
            ForgotPasswordView.accountInput.initialized = true;
            ForgotPasswordView.newPasswordInput.initialized = true;
            ForgotPasswordView.newPasswordInput.inputField.setText("");
            ForgotPasswordView.newPasswordInput.clearButton.setVisibility(View.GONE);
            if (row == ForgotPasswordView.newPasswordInput) {
                return true;
            }
        }
        return false;
	} 
}
