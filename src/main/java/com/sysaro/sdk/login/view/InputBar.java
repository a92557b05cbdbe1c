package com.sysaro.sdk.login.view;

import android.content.Context;

/**
 * Base of the old input bars (InputBarPhone, InputBarPsw, InputBarUser). It is the same row as
 * NewInputBar, whose sizes and colours it shares.
 */
public class InputBar extends NewInputBar {

	protected InputBar(Context context) {
		super(context);
	}
}
