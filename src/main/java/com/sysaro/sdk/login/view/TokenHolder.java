package com.sysaro.sdk.login.view;

import android.content.Context;

public final class TokenHolder extends BaseLoginView {
	public VerifyCodeInput state;
	private String token;

	public String getToken() {
		return this.token;
	}

	/**
	 * Because the class is final, only this package can call it.
	 */
	protected TokenHolder(Context context) {
		super(context);
	}
}
