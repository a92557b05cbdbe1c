/*
 * Builds a phone-number and verification-code login screen inside the content area it inherits
 * from NewViewFrame. The constructor stacks a phone input, a code input, a login button, a row
 * with two text links and a law-declaration view, in that order. The login button and the
 * keyboard's Done action on either input both go to doSubmit, which hands the phone text to the
 * listener supplied at construction. The code input's own button asks NewPhoneRegistrationMean to
 * send a code without going through that listener. cancel() clears the listener, after which
 * submit and both links do nothing.
 */
package com.sysaro.sdk.login.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysaro.sdk.SdkListener;
import com.sysaro.sdk.login.means.NewPhoneRegistrationMean;
import com.sysaro.sdk.ui.Config;

/**
 * 输入手机界面
 * 
 **/
public final class NewViewRegPhoneInputPhone extends NewViewFrame {
	/**
	 * Receives each link label as the constructor sets it, so after construction it holds the last
	 * one, "更多登录方式".
	 */
	private String txt = "";
	/**
	 * [接收软键盘输入完成的消息] 响应软键盘【完成】按钮
	 */
	private TextView.OnEditorActionListener onEditorActionListener = new EditText.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				doSubmit();
				return true;
			}
			return false;
		}
	};

	// [定义监听] [视图中各按钮点击处理]
	private OnClickListener onClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == btnSubmit) {
				doSubmit();
			} else if (v == btnGotoKefu) {
				// The null checks are needed because cancel() sets the listener to null while the
				// views can still be clicked.
				if (mOnViewRegPhoneListener != null) {
					mOnViewRegPhoneListener.onClickKefu();
				}
			} else if (v == btnLogoinType) {
				if (mOnViewRegPhoneListener != null) {
					mOnViewRegPhoneListener.onClickLoginUser();
				}
			} else if (v == inputBarCode.btnForPwd1) {
				// The phone text is read at click time. This branch does not use the listener, so
				// it still works after cancel().
				String phone = inputBarPhone.edtInput.getText().toString();
				NewPhoneRegistrationMean.getInstance().sendPhoneCode(NewViewRegPhoneInputPhone.this, phone);
			}
		}
	};

	/**
	 * [输入手机号界面监听]
	 * 
	 */
	public static interface OnViewRegPhoneInputPhoneListener extends ViewRegPhoneInputCode.OnViewRegPhoneInputCodeListener {
		/**
		 * 点击【提交】按钮
		 * 
		 * 手机号 字段
		 */
		public void onClickSubmit(NewViewRegPhoneInputPhone thiz, String phone);

		/**
		 * 点击【联系客服】
		 */
		public void onClickKefu();

		/**
		 * 点击【更多登录方式】
		 */
		public void onClickLoginUser();

		public void onClickRegName(NewViewRegPhoneInputPhone thiz);
	}

	/**
	 * Starts as the non-null constructor argument and becomes null once cancel() runs.
	 */
	private OnViewRegPhoneInputPhoneListener mOnViewRegPhoneListener;
	private OnViewRegPhoneInputPhoneListener mOnViewRegPhoneListenerBak;
	/**
	 * Both fields are the same bar type; inputBarCode is configured as the code field by swapping
	 * its icon and showing btnForPwd1.
	 */
	public final NewInputBarPhone inputBarPhone, inputBarCode;
	public final Button btnSubmit;
	private final TextView tv;
	final TextView btnGotoKefu;
	private final TextView tv1;
	final TextView btnLogoinType;
	public final NewViewDeclareLaw declareLawView;

	/**
	 * Throws IllegalArgumentException on a null listener, so every click handler starts with a
	 * usable listener until cancel().
	 */
	@SuppressWarnings("deprecation")
	public NewViewRegPhoneInputPhone(Context context, OnViewRegPhoneInputPhoneListener listener) {
		super(context);

		if (listener == null) {
			throw new IllegalArgumentException("Error! listener should not be null!");
		}
		mOnViewRegPhoneListener = mOnViewRegPhoneListenerBak = listener;

		// Runs before every other Config call in this constructor.
		Config.init(context);
		btnBack.setVisibility(View.VISIBLE);
		setTitleImage("手机验证码登录");

		LinearLayout ll = new LinearLayout(context);
		LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		llParam.topMargin = Config.dpiToPx(3);
		ll.setLayoutParams(llParam);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(Gravity.CENTER);
		layoutContent.addView(ll);

		// 填写手机号码
		inputBarPhone = new NewInputBarPhone(context);
		inputBarPhone.edtInput.setHint("请输入手机号");
		inputBarPhone.edtInput.setOnEditorActionListener(onEditorActionListener);
		// Caps the phone number at 11 characters; longer pasted text is cut by the filter.
		inputBarPhone.edtInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
		inputBarPhone.btnSend.setOnClickListener(onClick);
		// The phone bar's send button is hidden, so only btnForPwd1 on the code bar triggers
		// sending a code.
		inputBarPhone.btnSend.setVisibility(View.GONE);
		ll.addView(inputBarPhone.layoutTop);

		LinearLayout ll1 = new LinearLayout(context);
		LinearLayout.LayoutParams llParam1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		llParam1.topMargin = Config.dpiToPx(13);
		ll1.setLayoutParams(llParam1);
		ll1.setOrientation(LinearLayout.VERTICAL);
		ll1.setGravity(Gravity.CENTER);
		layoutContent.addView(ll1);

		// 填写验证码
		inputBarCode = new NewInputBarPhone(context);
		inputBarCode.edtInput.setHint("输入验证码");
		inputBarCode.edtInput.setOnEditorActionListener(onEditorActionListener);
		// Caps the verification code at 6 characters.
		inputBarCode.edtInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		inputBarCode.btnSend.setOnClickListener(onClick);
		inputBarCode.btnSend.setVisibility(View.GONE);
		inputBarCode.btnForPwd1.setOnClickListener(onClick);
		inputBarCode.ivIcon.setImageDrawable(Config.getDrawable("new_base_login_icon_locker.png"));
		inputBarCode.btnForPwd1.setVisibility(View.VISIBLE);
		ll1.addView(inputBarCode.layoutTop);

		// 登录按钮
		Button btn = new Button(context);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Config.dpiToPx(40));
		lp2.topMargin = Config.dpiToPx(20);
		btn.setLayoutParams(lp2);
		btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(16));
		btn.setTextColor(0xFFFFFFFF);
		btn.setText("登录");
		btn.getPaint().setFakeBoldText(true);
		btn.setPadding(0, 0, 0, 0);
		// The two fills have the same colour and differ only in the alpha byte, 0xE6 against 0xFF.
		// Both are passed together to Config.getDrawable to build the button background.
		GradientDrawable gradientDrawable = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] { 0xE6157CF8, 0xE6157CF8 });
		GradientDrawable gd2 = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] { 0xFF157CF8, 0xFF157CF8 });
		gradientDrawable.setCornerRadius(Config.dpiToPx(30));
		gd2.setCornerRadius(Config.dpiToPx(30));
		@SuppressWarnings("deprecation")
		Drawable drawable = Config.getDrawable(gradientDrawable, gd2);
		btn.setBackgroundDrawable(drawable);
		btnSubmit = btn;
		btnSubmit.setOnClickListener(onClick);
		layoutContent.addView(btnSubmit);

		RelativeLayout rl1 = new RelativeLayout(context);
		tv = new TextView(context);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(15));
		tv.setTextColor(0xFF157CF8);
		tv.setText(txt = "联系客服");
		tv.setPadding(0, 0, dpToPx(5), 0);
		btnGotoKefu = tv;
		btnGotoKefu.setOnClickListener(onClick);
		RelativeLayout.LayoutParams llparam2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The contact-support link is pinned to the left edge of the row and the more-login-ways
		// link to the right edge, so they sit at opposite ends.
		llparam2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rl1.addView(btnGotoKefu, llparam2);

		tv1 = new TextView(context);
		tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(15));
		tv1.setTextColor(0xFF157CF8);
		tv1.setText(txt = "更多登录方式");
		tv1.setPadding(0, 0, dpToPx(5), 0);
		btnLogoinType = tv1;
		btnLogoinType.setOnClickListener(onClick);
		RelativeLayout.LayoutParams llparam3 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		llparam3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rl1.addView(btnLogoinType, llparam3);

		// Gives the link row 10 of vertical margin and 25 of side margin, using the same
		// Config.dpiToPx conversion as the other sizes.
		RelativeLayout.LayoutParams llParam3 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		llParam3.topMargin = Config.dpiToPx(10);
		llParam3.bottomMargin = Config.dpiToPx(10);
		llParam3.leftMargin = Config.dpiToPx(25);
		llParam3.rightMargin = Config.dpiToPx(25);
		layoutContent.addView(rl1, llParam3);

		RelativeLayout rl2 = new RelativeLayout(context);
		// The law-declaration view is wrapped in its own RelativeLayout so CENTER_IN_PARENT can
		// centre it across the full width.
		declareLawView = new NewViewDeclareLaw(context, "0");
		RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams4.addRule(RelativeLayout.CENTER_IN_PARENT);
		rl2.addView(declareLawView.getView(), layoutParams4);
		LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutContent.addView(rl2, layoutparams);
	}

	/** [析构，清理监听] ——win销毁析构监听器，释放资源 */
	@Override
	protected void cancel() {
		// Clears only the active listener. Views, filters and the send-code path are left as they
		// are.
		mOnViewRegPhoneListener = null;
	}

	/** [工具函数]处理提交 */
	private void doSubmit() {
		// The keyboard is hidden before the listener check, so this happens even after cancel().
		hideImm(inputBarPhone.edtInput);
		if (mOnViewRegPhoneListener != null) {
			String phone = inputBarPhone.edtInput.getText().toString();
			// Only the phone field's text is passed; the code field is not read here.
			mOnViewRegPhoneListener.onClickSubmit(this, phone);
		}
	}

	/**
	 * [公共函数]切换到输入手机界面
	 */
	public void show() {
		// Delegates entirely to the phone bar's checkState; nothing else on the screen is reset.
		inputBarPhone.checkState();
	}

	/**
	 * onFailure and onSuccess have empty bodies; only onCancel has an effect.
	 */
	private SdkListener listener = new SdkListener() {

		@Override
		public void onFailure(int code, String msg) {
		}

		@Override
		public void onSuccess(Bundle data) {
		}

		/** 取消登录 */
		@Override
		public void onCancel() {
			// Writes an error-level log entry and nothing else.
			Log.e("登录取消：", "登录取消user=");
		}
	};

}
