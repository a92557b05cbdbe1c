/*
 * Lets the keyboard's Done action on the captcha and new-password fields run the view's account
 * submit, returning true to mark it handled; every other action returns false.
 */
package com.sysaro.sdk.login.view;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class ForgotPasswordEditorListener implements TextView.OnEditorActionListener {

	final ForgotPasswordView owner;
	 
	ForgotPasswordEditorListener(ForgotPasswordView owner) {
		this.owner = owner;
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId,
			KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			owner.submit();
			return true;
		} else {
			return false;
		}
	}
}
