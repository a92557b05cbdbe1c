/*
 * Base for loading frames whose status text callers can change through setLoadText.
 */
package com.sysaro.sdk.pay.view;

import android.content.Context;

public abstract class LoadingView extends IPayFrame{

	public LoadingView(Context c) {
		super(c);
	}
	
	public abstract void setLoadText(String text);
}
