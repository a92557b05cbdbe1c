/*
 * Watches the new-password row, the only row the view registers it on, and wipes the prefilled
 * masked password on the first real edit. Until both shared rows' hasChangeText flags are set,
 * text equal to the mask is ignored. Any other change sets both flags, empties the field and hides
 * its clear button, so later calls fall through to false.
 */
package com.sysaro.sdk.login.view;

import android.view.View;

class ForgotPasswordInputWatcher implements NewInputBar.OnTextChangeListener {

	final ForgotPasswordView owner;
	
	ForgotPasswordInputWatcher(ForgotPasswordView owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTextChange(NewInputBar row, CharSequence text) {
        // 首次编辑时清空预填的新密码
        if (!(ForgotPasswordView.accountInput.hasChangeText && ForgotPasswordView.newPasswordInput.hasChangeText)) {
            if (row == ForgotPasswordView.newPasswordInput && owner.passwordMask.equals(text.toString())) {
                return true;
            }
            ForgotPasswordView.accountInput.hasChangeText = true;
            ForgotPasswordView.newPasswordInput.hasChangeText = true;
            ForgotPasswordView.newPasswordInput.inputField.setText("");
            ForgotPasswordView.newPasswordInput.clearButton.setVisibility(View.GONE);
            if (row == ForgotPasswordView.newPasswordInput) {
                return true;
            }
        }
        return false;
	} 
}
