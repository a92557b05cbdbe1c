/*
 * Dispatches clicks on the forgot-password screen by comparing the clicked view by reference
 * against the owner's confirm button, appeal link and customer-service button, and the shared
 * captcha row's send-code view. The confirm branch checks account, captcha and new password in
 * that order and stops at the first empty one with a toast. It then asks NewForgetPasswordMean for
 * the bound phone and passes that phone to onFullSubmit. A view that matches none of these, such
 * as the account dropdown button, does nothing.
 */
package com.sysaro.sdk.login.view;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.sysaro.sdk.login.LoginController;
import com.sysaro.sdk.login.means.NewForgetPasswordMean;

class ForgotPasswordClickListener implements android.view.View.OnClickListener {

	final ForgotPasswordView owner;
	
	ForgotPasswordClickListener(ForgotPasswordView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		if (view == owner.confirmButton) {
			if (owner.listener != null) {
				String account=ForgotPasswordView.accountInput.inputField.getText().toString();
				if(account.equals("")) {
					Toast.makeText(owner.context, "请输入账号", Toast.LENGTH_SHORT).show();
					return;
				}
				String captcha=ForgotPasswordView.captchaInput.inputField.getText().toString();
				if(captcha.equals("")) {
					Toast.makeText(owner.context, "请输入验证码", Toast.LENGTH_SHORT).show();
					return;
				}
				String newPassword=ForgotPasswordView.newPasswordInput.inputField.getText().toString();
				if(newPassword.equals("")) {
					Toast.makeText(owner.context, "请输入新密码", Toast.LENGTH_SHORT).show();
					return;
				}
				// The account is stored in the session before the phone check. If
				// NewForgetPasswordMean.mPhone is empty, the click ends without a submit or a toast.
				NewForgetPasswordMean.getInstance().checkIsBindPhone1(account);
				if(!newPassword.equals("") && !captcha.equals("") && !NewForgetPasswordMean.mPhone.equals("")) {
					owner.listener.onFullSubmit(owner, NewForgetPasswordMean.mPhone, account, newPassword, captcha);
				}
			}
		} else if (view == owner.forgotLink) {
			if (owner.listener != null) {
				owner.listener.onForgotPassword(owner);
			}
		} else if (view == ForgotPasswordView.captchaInput.sendCodeView) {
			// The send-code control reuses the view's submit, which reports only the account and
			// phone, not the full reset.
			owner.submit();
		} else if (view == owner.customerServiceButton) {
			LoginController.getInstance().openCustomerService();
		}		
	}
}
