/*
 * Builds the second step of the forgotten-password flow: a message line, an SMS code bar with a
 * send button, a password bar and a finish button, all inside one bordered block. The caller must
 * set the phone number, the user name and, through setSms, the send target and content before the
 * user acts, because the send and submit callbacks pass these fields along unchanged. show decides
 * whether the code bar is in SMS mode or starts a resend wait, and isWaiting reports whether that
 * wait or a send is in progress. cancel() drops the listener so later clicks and Done presses do
 * nothing.
 */
package com.sysaro.sdk.login.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysaro.sdk.ui.Config;
import com.sysaro.sdk.utils.CheckFormatUtil;

public final class ViewForgetPassworkCode extends ViewFrame {

	public interface OnViewForgetPassworkCodeListener {
		/**
		 * The last flag comes from the code bar's isSendSmsType(), which show(int) sets.
		 */
		void onClickSend(ViewForgetPassworkCode v, String phoneNum, String userName, String sendTo, String content, boolean isSms);

		void onClickSubmit(ViewForgetPassworkCode v, String phoneNum, String userName, String psw, String code);
	}

	/**
	 * Both start empty and are passed to the listener on send and on submit; nothing in this view
	 * fills them.
	 */
	private  String phoneNum = "";
	private  String userName = "";
	public void setPhoneNum(String phone){
		phoneNum = phone;
	}
	public String getPhoneNum(){
		return phoneNum;
	}
	public void setUserName(String name){
	userName = name;
	}
	public String getUserName(){
		return userName;
	}

	/**
	 * Shows a single line of text that scrolls as a marquee; setMsg replaces its default hint
	 * about the SMS code.
	 */
	final TextView mTvMsg;
	public final InputBarPhone inputBarCode;
	public final InputBarPsw inputBarPsw;
	final Button btnSubmit;

	private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

			if (actionId == EditorInfo.IME_ACTION_DONE) {

				doSubmit();
				return true;
			} else {
				return false;
			}
		}
	};

	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Send is forwarded without any local checks, so mSendTo and mContent are null unless
			// setSms was called first.
			if (v == inputBarCode.btnSend) {
				if (mViewForgetPassworkListener != null) {
					mViewForgetPassworkListener.onClickSend(ViewForgetPassworkCode.this, phoneNum,userName, mSendTo, mContent, inputBarCode.isSendSmsType());
				}
			} else if (v == btnSubmit) {
				doSubmit();
			}

		}
	};

	private OnViewForgetPassworkCodeListener mViewForgetPassworkListener;
	/**
	 * Both come only from setSms.
	 */
	private String mSendTo;
	private String mContent;

	/**
	 * show() uses TYPE_GET_CODE; show(int) tests only for TYPE_SEND_SMS, so any other value is
	 * handled the same way as TYPE_GET_CODE.
	 */
	private static final int TYPE_SEND_SMS = 1; // 发送短信
	private static final int TYPE_GET_CODE = 2; // 获取验证码

	public ViewForgetPassworkCode(Context context, OnViewForgetPassworkCodeListener listener) {

		super(context);

		// Throws before any view is built, so a listener is always present until cancel().
		if (listener == null) {
			throw new IllegalArgumentException("Error! listener should not be null!");
		}

		mViewForgetPassworkListener = listener;

		Config.init(context); // 初始化界面值

		// 激活标题栏返回键
		btnBack.setVisibility(View.VISIBLE);

		// 提示文字
		setTitleImage("忘记密码");

		mTvMsg = new TextView(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.topMargin = Config.dpiToPx(0);
		mTvMsg.setLayoutParams(lp);
		mTvMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				Config.dpiToPx(16));
		mTvMsg.setTextColor(Config.getColorStateList(InputBar.COLOR_LINE, InputBar.COLOR_LINE));
		mTvMsg.setSingleLine();
		// A marquee scrolls only while the view is focused or selected, which is why it is made
		// focusable below.
		mTvMsg.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		mTvMsg.setFocusableInTouchMode(true);
		mTvMsg.setFocusable(true);
		mTvMsg.setClickable(true);
		mTvMsg.setText("已向您手机发送短信验证码，请查收");
		mTvMsg.setPadding(0, 0, dpToPx(0), 0);
		layoutContent.addView(mTvMsg);

		LinearLayout layoutCode = new LinearLayout(context);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp2.topMargin = Config.dpiToPx(10);
		layoutCode.setLayoutParams(lp2);
		layoutCode.setOrientation(LinearLayout.VERTICAL);
		layoutCode.setGravity(Gravity.CENTER);

		// Transparent fill with a 1 px-scaled line-coloured border and rounded corners, framing
		// both input bars as one block.
		final GradientDrawable drawableC = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
				Color.TRANSPARENT, Color.TRANSPARENT});
		drawableC.setCornerRadius(Config.dpiToPx(3));
		drawableC.setStroke(Config.dpiToPx(1), InputBar.COLOR_LINE);
		layoutCode.setBackgroundDrawable(drawableC);

		layoutContent.addView(layoutCode);

		// 验证码输入区域布局
		inputBarCode = new InputBarPhone(context);

		inputBarCode.ivIcon.setImageDrawable(Config.getDrawable("base_login_icon_sms.png"));

		inputBarCode.btnSend.setOnClickListener(onClick);

		inputBarCode.edtInput.setHint("请输入短信验证码");
		// Makes the keyboard numeric for the code field.
		inputBarCode.edtInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		layoutCode.addView(inputBarCode.layoutTop);

		// A divider with the same colour as the border, placed between the code bar and the
		// password bar.
		View vDiv = new View(context);
		vDiv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Config.dpiToPx(1)));
		vDiv.setBackgroundColor(InputBar.COLOR_LINE);
		layoutCode.addView(vDiv);

		// 密码输入框
		inputBarPsw = new InputBarPsw(context);


		inputBarPsw.edtInput.setHint("请设定密码（6-20个字符）");

		inputBarPsw.edtInput.setOnEditorActionListener(onEditorActionListener);
		inputBarPsw.type = 6;
		inputBarPsw.tgbPsw.setChecked(true);
		layoutCode.addView(inputBarPsw.layoutTop);


		Button submit = new Button(context);
		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				Config.dpiToPx(45));
		lp3.topMargin = Config.dpiToPx(20);

		submit.setLayoutParams(lp3);

		submit.setTextColor(0xffffffff);
		submit.setText("完成");
		submit.setPadding(0, 0, 0, 0);
		submit.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				Config.dpiToPx(20));

		// Two shades of orange handed together to Config.getDrawable as the finish button's
		// background.
		final GradientDrawable drawable1 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
				0xffff7800, 0xffff7800});
		final GradientDrawable drawable2 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
				0xffe66c00, 0xffe66c00});
		drawable1.setCornerRadius(Config.dpiToPx(3));
		drawable2.setCornerRadius(Config.dpiToPx(3));
		submit.setBackgroundDrawable(Config.getDrawable(drawable1, drawable2));
		btnSubmit = submit;
		btnSubmit.setOnClickListener(onClick);
		layoutContent.addView(btnSubmit);

	}

	protected void cancel() {
		mViewForgetPassworkListener = null;
	}

	/**
	 * Unlike the first screen, this does no empty checks; it removes tab characters from the
	 * password only, through CheckFormatUtil, and passes the code as typed.
	 */
	private void doSubmit() {
		hideImm(inputBarCode.edtInput);
		if (mViewForgetPassworkListener != null) {
			String password = inputBarPsw.edtInput.getText().toString();
			String code = inputBarCode.edtInput.getText().toString();
			password = CheckFormatUtil.cleanStringTAB(password);
			mViewForgetPassworkListener.onClickSubmit(ViewForgetPassworkCode.this, phoneNum,userName, password, code);
		}
	}

	public void show() {
		show(TYPE_GET_CODE);
	}

	/**
	 * With TYPE_SEND_SMS, only the SMS flag is set and the state is kept. Otherwise, a bar in
	 * STATE_NORMAL or STATE_RESEND is switched to non-SMS mode and STATE_RESEND_WAITING, and a bar
	 * already waiting or sending is left as it is. Example: show() on a fresh bar in STATE_NORMAL
	 * starts the wait. checkState runs in every case.
	 */
	public void show(int type) {

		if (TYPE_SEND_SMS == type) {
			inputBarCode.setSendSmsType(true);
		} else if (inputBarCode.getState() == InputBarPhone.STATE_RESEND
				|| inputBarCode.getState() == InputBarPhone.STATE_NORMAL) {
			inputBarCode.setSendSmsType(false);
			inputBarCode.setState(InputBarPhone.STATE_RESEND_WAITING);
		}
		inputBarCode.checkState();
	}

	public void setMsg(CharSequence msg) {
		mTvMsg.setText(msg);
	}

	/**
	 * True while the code bar is in STATE_RESEND_WAITING or STATE_SENDING.
	 */
	public boolean isWaiting() {
		return inputBarCode.getState() == InputBarPhone.STATE_RESEND_WAITING
				|| inputBarCode.getState() == InputBarPhone.STATE_SENDING;
	}

	/**
	 * Stores the values that the next send click passes to onClickSend.
	 */
	public void setSms(String sendTo, String queryContent) {
		this.mSendTo = sendTo;
		this.mContent = queryContent;

	}
}
