/*
 * Static entry point that creates an ExitDialog and shows it for the activity.
 */
package com.sysaro.sdk.exit;

import android.app.Activity;

import com.sysaro.sdk.SdkListener;

public class ExitManager {
	public static void showExitDialog(Activity activity,SdkListener listener){
		new ExitDialog().showDialog(activity, listener);
	}
}
