/*
 * Shows short user messages as toasts and dialogs. toastMsg posts a new toast through
 * ThreadUtils.runOnUiThread. toastClear instead keeps one cached Toast in static fields and
 * rewrites its text, so repeated calls replace the visible message rather than queueing more;
 * cancelToast hides that cached toast. showDialog and getAlertDialogBuilder produce AlertDialogs,
 * and getToastView assembles a rounded, semi-transparent message view in code.
 */
package com.sysaro.sdk.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.ui.Config;

import java.lang.reflect.Constructor;

public class MsgUtil {
	/**
	 * Shared by toastClear and cancelToast, and kept paired with mContext, the application context
	 * it was built for.
	 */
	private static Toast mToast;

	private static Context mContext;

	public static void toastMsg(final Context context, final String msg) {
		ThreadUtils.runOnUiThread(context, new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void toastMsg(String msg){
		// Targets the activity held by the FTYXSDK singleton.
		toastMsg(FTYXSDK.getInstance().getActivity(), msg);
	}

	public static void toastClear(Context context, String msg) {
		toastClear(context, msg, Toast.LENGTH_SHORT);
	}

	public static void toastClear(Context context, String msg, int duration) {
		try {
			// A different application context drops the cached toast so that it is rebuilt for
			// the new context.
			Context appContext = context.getApplicationContext();
			if (mContext != appContext) {
				mContext = appContext;
				mToast = null;
			}
			if (mToast == null) {
				mToast = Toast.makeText(appContext, msg, duration);
				mToast.setGravity(Gravity.CENTER, 0, 0);
			}
			// Each show uses the duration that was passed.
			mToast.setDuration(duration);
			mToast.setText(msg);
			mToast.show();
		} catch (RuntimeException e) {
			// A RuntimeException falls back to ThreadUtils.HandlerShowMsg. Any other exception is
			// dropped and nothing is shown.
			ThreadUtils.HandlerShowMsg(msg);
		} catch (Exception e) {
		}
	}

	public static void cancelToast() {
		if (mToast != null) {
			mToast.cancel();
		}
	}

	/**
	 * Fixed id set on the message TextView built by getToastView.
	 */
	private static int ID_TEXT = 0x1000001;

	private static View getToastView(Context context, String msg) {
		FrameLayout frameLayout = new FrameLayout(context);

		LinearLayout linLayoutParam = new LinearLayout(context);
		FrameLayout.LayoutParams linLayoutParamsContext = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		linLayoutParamsContext.leftMargin = Config.dpiToPx(10.0F);
		linLayoutParamsContext.rightMargin = Config.dpiToPx(10.0F);
		// Overrides the MATCH_PARENT width given above with the screen width minus two 25-dip
		// gaps. For example, if dpiToPx(25) gives 75 on a 1080-pixel screen, the row is 930 pixels
		// wide.
		linLayoutParamsContext.width = ((Config.screenWidth - Config.dpiToPx(25.0F) * 2));
		linLayoutParam.setLayoutParams(linLayoutParamsContext);
		linLayoutParam.setOrientation(LinearLayout.HORIZONTAL);
		linLayoutParam.setGravity(Gravity.CENTER);
		int px10 = Config.dpiToPx(10.0F);
		linLayoutParam.setPadding(px10, px10, px10, px10);
		// 背景的灰色
		GradientDrawable gdw = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
						0x9f111111, 0x9f111111 });
		gdw.setCornerRadius(Config.dpiToPx(5.0F));
		linLayoutParam.setBackgroundDrawable(gdw);

		TextView textView = new TextView(context);

		textView.setId(ID_TEXT);
		LinearLayout.LayoutParams linLayoutParamsTv = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		textView.setLayoutParams(linLayoutParamsTv);
		// 字体颜色为白色
		textView.setTextColor(0xdff9f9f9);
		textView.setText(msg);
		linLayoutParam.addView(textView);

		frameLayout.addView(linLayoutParam);
		return frameLayout;
	}

	/**
	 * 弹出Dialog
	 */
	public static void showDialog(final Context context, String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// A null or empty title is skipped, which leaves a dialog with only the message and one
		// confirm button that dismisses it.
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		builder.setMessage(message);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}


	public static AlertDialog.Builder getAlertDialogBuilder(Context context){
		// On API level 11 and up, reflection is tried first: the first nested class of AlertDialog
		// whose name ends with "Builder" is built through its (Context, int) constructor.
		if (Build.VERSION.SDK_INT >= 11) {
			AlertDialog.Builder builder = null;
			try {
				for (Class clazz : AlertDialog.class.getDeclaredClasses()) {
					if (clazz.getName().endsWith("Builder")) {// 通过反射获取带主题参数的Builder
						Constructor con = clazz.getConstructor(Context.class,
								int.class);
						builder = (AlertDialog.Builder) con.newInstance(context,
								5);
						break;
					}
				}

			} catch (Exception e) {

			}
			// Any reflection failure is swallowed and leaves builder null, so the method falls
			// back to the plain one-argument Builder.
			if (builder != null) {
				return builder;
			}
		}
		return new AlertDialog.Builder(context);
	}
}
