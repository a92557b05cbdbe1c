/*
 * Shows a fixed notice dialog, built entirely in code, whose single button opens the
 * customer-service web page. onCreate stacks a title, a divider, the message and a button bar in a
 * rounded white panel. The button's ServiceClickListener calls contactService, which joins
 * SdkInfo.API_KEFU with the device's signed query and hands the URL to WebCtrl.showWeb. The dialog
 * cannot be cancelled by back or an outside tap, and nothing in this class dismisses it.
 */
package com.sysaro.sdk.suspendbox;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.sysaro.sdk.SdkInfo;
import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.device.DeviceInfo;
import com.sysaro.sdk.login.view.InputBar;
import com.sysaro.sdk.ui.UiUtils;
import com.sysaro.sdk.utils.LogUtil;
import com.sysaro.sdk.utils.webview.WebCtrl;

public final class ServiceNoticeDialog extends Dialog {
	/**
	 * Built once in the constructor so that onCreate can attach it to the button bar.
	 */
	private View.OnClickListener clickListener;
	private Context context;

	public ServiceNoticeDialog(Context context) {
		super(context);
		this.clickListener = new ServiceClickListener(this);
		this.context = context;
	}

	final void contactService() {
		String serviceUrl = SdkInfo.API_KEFU;
		//拼接查询参数
		StringBuilder builder = new StringBuilder();
		// Picks the separator from the base URL: a base without '?' gets '?', while one that
		// already has a query, say page?a=1, gets '&' so the signed query is added as further
		// parameters.
		StringBuilder url = builder.append(serviceUrl).append(serviceUrl.indexOf("?") >= 0 ? "&" : "?");
		// Device data comes from the SDK's current activity, not from this dialog's context.
		DeviceInfo instance = DeviceInfo.getInstance(FTYXSDK.getInstance().getActivity());

		url.append(instance.buildSignedQuery());
		LogUtil.i("客服地址：" + url.toString());
		WebCtrl.showWeb(FTYXSDK.getInstance().getActivity(), url.toString());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content is set, which is why this comes
		// before setContentView at the end.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		// A transparent window background leaves only the rounded panel drawable visible.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		//--以下是搭建界面的代码--
		LayoutParams dialogParams = new LayoutParams(UiUtils.dp(350f), UiUtils.dp(200f));
		// In these params -2 is WRAP_CONTENT, -1 is MATCH_PARENT, and
		// orientation 1 is VERTICAL.
		dialogParams.gravity = Gravity.CENTER;
		dialogParams.setMargins(UiUtils.dp(0f), UiUtils.dp(0f), UiUtils.dp(0f), UiUtils.dp(0f));
		LinearLayout rootLayout = new LinearLayout(this.context);
		LayoutParams rootParams = new LayoutParams(-2, -2);
		// 17 is Gravity.CENTER.
		rootLayout.setGravity(17);
		rootLayout.setOrientation(1);
		rootLayout.setLayoutParams(rootParams);
		LinearLayout contentLayout = new LinearLayout(this.context);
		contentLayout.setGravity(17);
		contentLayout.setOrientation(1);
		contentLayout.setLayoutParams(dialogParams);
		// setColor below replaces this gradient with a solid fill, so the panel is white (-1) with
		// a 1 dp white border and 10 dp corners.
		GradientDrawable contentBackground = new GradientDrawable(Orientation.LEFT_RIGHT, new int[]{5, 5});
		contentBackground.setCornerRadius(UiUtils.dp(10f));
		contentBackground.setColor(-1);
		contentBackground.setStroke(UiUtils.dp(1f), -1);
		contentLayout.setBackgroundDrawable(contentBackground);
		LayoutParams titleParams = new LayoutParams(-1, -2);
		titleParams.rightMargin = UiUtils.dp(10f);
		titleParams.leftMargin = UiUtils.dp(10f);
		titleParams.topMargin = UiUtils.dp(6f);
		titleParams.bottomMargin = UiUtils.dp(6f);
		TextView titleView = new TextView(this.context);
		titleView.setText("提示");
		titleView.setTextSize((float) UiUtils.dp(8f));
		titleView.setTextColor(ViewCompat.MEASURED_STATE_MASK);
		titleView.setGravity(Gravity.LEFT);
		titleView.setLayoutParams(titleParams);
		contentLayout.addView(titleView);
		LinearLayout dividerView = new LinearLayout(this.context);
		dividerView.setBackgroundColor(0xb3157cf8);
		LayoutParams dividerParams = new LayoutParams(-1, UiUtils.dp(3f));
		dividerParams.setMargins(UiUtils.dp(10f), UiUtils.dp(3f), UiUtils.dp(10f), UiUtils.dp(3f));
		dividerView.setLayoutParams(dividerParams);
		contentLayout.addView(dividerView);
		LayoutParams messageParams = new LayoutParams(-1, -2);
		messageParams.setMargins(UiUtils.dp(10f), UiUtils.dp(3f), UiUtils.dp(10f), UiUtils.dp(3f));
		TextView messageView = new TextView(this.context);
		messageView.setText("游戏包存在异常，请联系客服");
		messageView.setTextSize((float) UiUtils.dp(7f));
		messageView.setTextColor(ViewCompat.MEASURED_STATE_MASK);
		messageView.setPadding(UiUtils.dp(10f), UiUtils.dp(8f), UiUtils.dp(10f), UiUtils.dp(8f));
		messageView.setLayoutParams(messageParams);
		contentLayout.addView(messageView);
		GradientDrawable buttonBackground = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{10, 10});
		buttonBackground.setCornerRadius(UiUtils.dp(3f));
		buttonBackground.setColor(0xb3157cf8);
		LayoutParams buttonTextParams = new LayoutParams(-2, -2);
		buttonTextParams.setMargins(UiUtils.dp(10f), UiUtils.dp(6f), UiUtils.dp(10f), UiUtils.dp(6f));
		buttonTextParams.gravity = Gravity.CENTER;
		TextView buttonTextView = new TextView(this.context);
		buttonTextView.setTextSize((float) UiUtils.dp(8f));
		buttonTextView.setTextColor(InputBar.COLOR_LINE);
		buttonTextView.setText("联系客服");
		// This later call overrides the InputBar.COLOR_LINE set above and leaves the label white.
		buttonTextView.setTextColor(-1);
		buttonTextView.setPadding(UiUtils.dp(0f), UiUtils.dp(0f), UiUtils.dp(0f), UiUtils.dp(0f));
		buttonTextView.setLayoutParams(buttonTextParams);
		LayoutParams buttonParams = new LayoutParams(-1, -2);
		buttonParams.setMargins(UiUtils.dp(10f), UiUtils.dp(8f), UiUtils.dp(10f), UiUtils.dp(8f));
		LinearLayout buttonLayout = new LinearLayout(this.context);
		buttonLayout.setLayoutParams(buttonParams);
		buttonLayout.setGravity(17);
		buttonLayout.setBackgroundDrawable(buttonBackground);
		buttonLayout.addView(buttonTextView);
		// The listener sits on the whole bar, so a tap anywhere on it, not only on the text,
		// reaches contactService.
		buttonLayout.setOnClickListener(this.clickListener);
		contentLayout.addView(buttonLayout);
		// The panel becomes the dialog content with its centred 350 by 200 dp params.
		this.setContentView(contentLayout, dialogParams);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void show() {
		super.show();
	}
}
