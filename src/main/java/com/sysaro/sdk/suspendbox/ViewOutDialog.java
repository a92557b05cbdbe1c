/*
 * Shows a notice that the game package has a problem, with one button that opens the customer
 * service page. onCreate builds the whole view tree in code: a rounded white card holding a title,
 * a divider strip, the message and a button bar. The button's listener calls toggle, which appends
 * the AppInfo parameters to the service address and hands the result to WebCtrl. The only state
 * kept is the context passed to the constructor, which creates every view.
 */
package com.sysaro.sdk.suspendbox;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.SdkInfo;
import com.sysaro.sdk.login.view.InputBar;
import com.sysaro.sdk.model.AppInfo;
import com.sysaro.sdk.ui.Config;
import com.sysaro.sdk.utils.LogUtil;
import com.sysaro.sdk.utils.webview.WebCtrl;

public final class ViewOutDialog extends Dialog {

	/**
	 * Context used to create each child view in onCreate.
	 */
	private Context mContext;
	/**
	 * Attached only to the button bar, so taps elsewhere on the card do nothing.
	 */
	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			toggle();
		}
	};

	/**
	 * 实例化异常弹窗
	 * 
	 */
	public ViewOutDialog(Context context) {
		super(context);
		this.mContext = context;
	}
	
	/**
	 * 初始化
	 * 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requesting no title has to come before setContentView at the end of onCreate, because
		// Android rejects window features once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// With both calls the dialog ignores outside taps and the back key, so the button is the
		// only interactive part. toggle opens a web page but does not dismiss the dialog.
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		// A transparent window background lets the card drawable's rounded corners show instead of
		// the default dialog frame.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		{
			// 设置背景区域

			LayoutParams lp = new LinearLayout.LayoutParams(Config.dpiToPx(350), Config.dpiToPx(200));
			// lp fixes the card at 350 by 200 dp. It is used both for linear and for
			// setContentView, so the window content keeps that size.
			lp.gravity = Gravity.CENTER;
			lp.setMargins(Config.dpiToPx(0), Config.dpiToPx(0), Config.dpiToPx(0), Config.dpiToPx(0));

			LinearLayout linear1 = new LinearLayout(mContext);
			android.widget.LinearLayout.LayoutParams plp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			linear1.setGravity(Gravity.CENTER);
			linear1.setOrientation(1);
			linear1.setLayoutParams(plp);

			LinearLayout linear = new LinearLayout(mContext);
			linear.setGravity(Gravity.CENTER);
			linear.setOrientation(1);
			linear.setLayoutParams(lp);

			// The gradient colours given here are replaced by setColor below, so the card ends up
			// plain white with a white 1 dp border and 10 dp corners.
			GradientDrawable drawable = new GradientDrawable(Orientation.LEFT_RIGHT, new int[] { 0x05, 0x05 });
			drawable.setCornerRadius(Config.dpiToPx(10));
			drawable.setColor(Color.WHITE); // 背景色
			drawable.setStroke(Config.dpiToPx(1), Color.WHITE);// 边框颜色
			linear.setBackgroundDrawable(drawable);
			{// 标题栏
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

				// 设置外边距。
				params.rightMargin = Config.dpiToPx(10);
				params.leftMargin = Config.dpiToPx(10);
				params.topMargin = Config.dpiToPx(6);
				params.bottomMargin = Config.dpiToPx(6);

				TextView tv = new TextView(mContext);
				tv.setText("提示");
				tv.setTextSize(Config.dpiToPx(8));
				tv.setTextColor(Color.BLACK);
				tv.setGravity(Gravity.LEFT);
				tv.setLayoutParams(params);

				// 将标题栏添加到布局
				linear.addView(tv);
			}
			{
				LinearLayout line = new LinearLayout(mContext);
				// A 3 dp strip with 10 dp side margins serves as the divider between the title and
				// the message.
				line.setBackgroundColor(0xb3157cf8);
				LinearLayout.LayoutParams linep = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Config.dpiToPx(3));
				linep.setMargins(Config.dpiToPx(10), Config.dpiToPx(3), Config.dpiToPx(10), Config.dpiToPx(3));
				line.setLayoutParams(linep);
				linear.addView(line);

			}
			{// 内容
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

				// 设置外边距。
				params.setMargins(Config.dpiToPx(10), Config.dpiToPx(3), Config.dpiToPx(10), Config.dpiToPx(3));

				TextView money_show = new TextView(mContext);
				money_show.setText("游戏包存在异常，请联系客服");
				money_show.setTextSize(Config.dpiToPx(7));
				money_show.setTextColor(Color.BLACK);
				money_show.setPadding(Config.dpiToPx(10), Config.dpiToPx(8), Config.dpiToPx(10), Config.dpiToPx(8));
				money_show.setLayoutParams(params);

				// 将内容添加到布局
				linear.addView(money_show);
			}

			LinearLayout lineBtn = new LinearLayout(mContext);

			// gdc gives the button bar the divider's colour with 3 dp corners. As with the card,
			// setColor overrides the gradient array.
			GradientDrawable gdc = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] { 10, 10 });
			gdc.setCornerRadius(Config.dpiToPx(3));
			gdc.setColor(0xb3157cf8); // 背景色

			TextView title = new TextView(mContext);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			// 设置外边距。
			params.setMargins(Config.dpiToPx(10), Config.dpiToPx(6), Config.dpiToPx(10), Config.dpiToPx(6));
			params.gravity = Gravity.CENTER;

			title.setTextSize(Config.dpiToPx(8));
			title.setTextColor(InputBar.COLOR_LINE);
			title.setText("联系客服");
			// This white colour replaces the one set two lines above, because the last
			// setTextColor call wins.
			title.setTextColor(Color.WHITE);
			title.setPadding(Config.dpiToPx(0), Config.dpiToPx(0), Config.dpiToPx(0), Config.dpiToPx(0));
			title.setLayoutParams(params);

			LinearLayout.LayoutParams btnP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

			// 设置外边距。
			btnP.setMargins(Config.dpiToPx(10), Config.dpiToPx(8), Config.dpiToPx(10), Config.dpiToPx(8));

			lineBtn.setLayoutParams(btnP);
			lineBtn.setGravity(Gravity.CENTER);
			lineBtn.setBackgroundDrawable(gdc);
			lineBtn.addView(title);

			lineBtn.setOnClickListener(onClick);

			linear.addView(lineBtn);

			// All views live inside this one vertical layout, and passing lp again keeps it at 350
			// by 200 dp.
			setContentView(linear, lp);

		}

	}

	
	//联系客服
	private void toggle(){
		String url = SdkInfo.API_KEFU;
		// The separator depends on whether the base address already has a query. A base of a?b=1
		// gets &, while a plain base gets ?, so the AppInfo parameters join as a query string
		// either way.
		String urlSymbol = url.indexOf("?") >= 0 ? "&" : "?";
		url +=urlSymbol+ AppInfo.getDefault(FTYXSDK.getInstance().getActivity()).getParamsAll();
	
		LogUtil.i("客服地址："+url);
		// The page opens over the SDK's current activity, not this dialog's context.
		WebCtrl.showWeb(FTYXSDK.getInstance().getActivity(), url);
	}
	@Override
	public void show() {
		super.show();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

}
