package com.sysaro.sdk.login.view;

public final class TokenHolder extends BaseLoginView {
	public VerifyCodeInput state;
	private String token;

	public String getToken() {
		return this.token;
	}

	/**
	 * Passes a null Context to BaseLoginView. Because the class is final, only this package can
	 * call it.
	 */
	protected TokenHolder() {
		super(null);
	}
}
