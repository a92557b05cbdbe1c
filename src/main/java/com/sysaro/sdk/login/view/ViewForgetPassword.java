/*
 * Builds the find-password screen on top of ViewFrame and routes its events to the
 * OnViewForgetPasswordListener passed in. The screen has an account field, a verification-code
 * field with its own button, a new-password field, a submit button and a manual-appeal link. The
 * submit button checks that account, new password and code are filled in, asks ForgetPasswordMean
 * for the bound phone, and then calls the five-argument onClickSubmit. The code bar's button and
 * the keyboard Done action run doSubmit instead, which calls the three-argument overload with the
 * phone and the account. The three bars held in static fields are reassigned by each constructor,
 * and cancel() detaches the listener so the listener-bound events stop.
 */
package com.sysaro.sdk.login.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sysaro.sdk.login.LoginManager;
import com.sysaro.sdk.login.means.ForgetPasswordMean;
import com.sysaro.sdk.ui.Config;

/**
 * 忘记密码界面
 */
public final class ViewForgetPassword extends ViewFrame {

	/**
	 * Receives the screen's user actions; the constructor rejects null and cancel() clears it.
	 */
	public interface OnViewForgetPasswordListener {
		/**
		 * Reached only from the submit button, after the account, new password, code and
		 * ForgetPasswordMean.mPhone are all non-empty; the arguments arrive as that phone, the
		 * account, the new password, then the code.
		 */
		void onClickSubmit(ViewForgetPassword v, String name, String mail, String question, String answer);

		/**
		 * Fired by tapping the appeal text built at the end of the constructor.
		 */
		void onClickArtificial(ViewForgetPassword v);//人工申诉

		/**
		 * Reached through doSubmit with the phone bar's text, which may be empty, and a non-empty
		 * account.
		 */
		void onClickSubmit(ViewForgetPassword v, String phone, String account);

	}

	/**
	 * Its text is the account in both submit paths, and its hasChangeText flag is reset together
	 * with the password bar's in mOnTextChangeListener.
	 */
	public NewInputBarUser inputBarUser;
	/**
	 * Static, so every instance reads the bars assigned by the most recently constructed view.
	 */
	public static NewInputBarPsw inputBarPsw, inputBarCode; // 新密码输入框、验证码输入框
	/**
	 * doSubmit reads its text as the phone, and show() calls its checkState.
	 */
	public static NewInputBarPhone inputBarPhone; // 手机号输入框
	private final Button btnSubmit; // 提交按钮
	public OnViewForgetPasswordListener mOnForgetPasswordListener;
	private final TextView btnRegName;
	private final Context mContext ;

	public ViewForgetPassword(Context context, OnViewForgetPasswordListener listener) {
		super(context);
		mContext = context ;
		// Every listener-bound click path depends on this reference until cancel() sets it to
		// null.
		if (listener == null) {
			throw new IllegalArgumentException("Error! listener should not be null!");
		}

		mOnForgetPasswordListener = listener;
		// Runs before the Config size, colour and drawable helpers used below.
		Config.init(context); // 初始化界面值


		// 激活标题栏返回键
		btnBack.setVisibility(View.VISIBLE);
		// The customer-service label is handled by the shared onClick, which calls
		// LoginManager.kefu(); setKuText sets the same listener again and makes the label visible.
		tvKefu.setOnClickListener(onClick);
		// 提示文字
		setTitleImage("找回密码");
		setKuText();

		// 创建后未加入布局
		TextView tvPlease = new TextView(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.topMargin = Config.dpiToPx(10);
		tvPlease.setLayoutParams(lp);
		tvPlease.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				Config.dpiToPx(16));
		tvPlease.setTextColor(Config.getColorStateList(InputBar.COLOR_LINE, InputBar.COLOR_LINE));
		tvPlease.setText("用手机注册的玩家，手机号即用户名");
		tvPlease.setPadding(0, 0, dpToPx(5), 0);

		LinearLayout layoutUserAndPsw = new LinearLayout(context);
		LinearLayout.LayoutParams lpUserAndPsw = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lpUserAndPsw.topMargin = dpToPx(5);
		layoutUserAndPsw.setLayoutParams(lpUserAndPsw);
		layoutUserAndPsw.setOrientation(LinearLayout.VERTICAL);
		layoutUserAndPsw.setGravity(Gravity.CENTER);
		layoutContent.addView(layoutUserAndPsw);

		// 用户名输入区域布局
		inputBarUser = new NewInputBarUser(context);
		inputBarUser.edtInput.setHint("请输入账号");
		inputBarUser.edtInput.setTextColor(0xff000000);
		inputBarUser.edtInput.setHintTextColor(0xffcccccc);

		TextPaint textPaint = inputBarUser.edtInput.getPaint();
		textPaint.setFakeBoldText(false);

		inputBarUser.btnDrop.setOnClickListener(onClick);
		inputBarUser.btnDrop.setVisibility(View.GONE);
		inputBarUser.ivIcon.setVisibility(View.GONE);

		layoutUserAndPsw.addView(inputBarUser.layoutTop);
// 短信验证区域布局
		LinearLayout layoutSMS = new LinearLayout(context);
		LinearLayout.LayoutParams lpSMS = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lpSMS.topMargin = dpToPx(5);
		layoutSMS.setLayoutParams(lpSMS);
		// 验证码输入框
		inputBarCode = new NewInputBarPsw(context);
		inputBarCode.edtInput.setHint("请输入验证码");
		inputBarCode.edtInput.setTextColor(0xff000000);
		inputBarCode.edtInput.setHintTextColor(0xffcccccc);

		textPaint = inputBarCode.edtInput.getPaint();
		textPaint.setFakeBoldText(false);

		inputBarCode.ivIcon.setVisibility(View.GONE);
		// Pressing Done in the code field goes through doSubmit, which checks only the account,
		// not the new password or the code.
		inputBarCode.edtInput.setOnEditorActionListener(onEditorActionListener);
		inputBarCode.edtInput.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

		inputBarCode.btnForPwd.setVisibility(View.GONE);
		inputBarCode.btnLine.setVisibility(View.GONE);
		inputBarCode.ivIcon.setVisibility(View.GONE);
		// The second button takes the place of the hidden forgot-password button and line, and a
		// click on it runs doSubmit.
		inputBarCode.btnForPwd1.setVisibility(View.VISIBLE);
		inputBarCode.btnForPwd1.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(12));
		inputBarCode.btnForPwd1.setOnClickListener(onClick);
		inputBarCode.btnForPwd1.setGravity(Gravity.CENTER_VERTICAL);
		inputBarCode.tgbPsw.setVisibility(View.GONE);
		layoutSMS.addView(inputBarCode.layoutTop);

		layoutContent.addView(layoutSMS);

		LinearLayout layoutPsw1 = new LinearLayout(context);
		LinearLayout.LayoutParams lpPsw1 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lpPsw1.topMargin = dpToPx(5);
		layoutPsw1.setLayoutParams(lpPsw1);

		// 密码输入框
		inputBarPsw = new NewInputBarPsw(context);
		inputBarPsw.edtInput.setHint("请输入新密码  (6-20个字符)");
		inputBarPsw.edtInput.setTextColor(0xff000000);
		inputBarPsw.edtInput.setHintTextColor(0xffcccccc);

		textPaint = inputBarPsw.edtInput.getPaint();
		textPaint.setFakeBoldText(false);

		inputBarPsw.ivIcon.setVisibility(View.GONE);
		inputBarPsw.edtInput.setOnEditorActionListener(onEditorActionListener);
		// Only the password bar gets the change listener, but that listener clears the
		// hasChangeText flags of both the password bar and the account bar.
		inputBarPsw.setOnTextChangeListener(mOnTextChangeListener);
		inputBarPsw.btnForPwd.setVisibility(View.GONE);
		inputBarPsw.btnLine.setVisibility(View.GONE);
		layoutPsw1.addView(inputBarPsw.layoutTop);

		layoutContent.addView(layoutPsw1);



		inputBarPhone = new NewInputBarPhone(context);
		inputBarPhone.edtInput.setHint("请输入手机号");
		// Limits the phone field to 11 characters, whether typed or pasted.
		InputFilter[] filters = {new InputFilter.LengthFilter(11)};// 限制最长11个字符
		inputBarPhone.edtInput.setFilters(filters);
		inputBarPhone.btnSend.setOnClickListener(onClick);
		inputBarPhone.btnSend.setVisibility(View.GONE);

		Button submit = new Button(context);
		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				Config.dpiToPx(30));
		lp3.topMargin = Config.dpiToPx(20);
		lp3.leftMargin = Config.dpiToPx(60);
		lp3.rightMargin = Config.dpiToPx(60);

		submit.setLayoutParams(lp3);

		submit.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				Config.dpiToPx(14));
		submit.setTextColor(0xffffffff);
		submit.setPadding(0, 0, 0, 0);
		submit.setBackgroundDrawable(Config.getDrawable("new_base_login_btn_find_password.png","new_base_login_btn_find_password.png",android.R.attr.state_checked));
		btnSubmit = submit;
		btnSubmit.setOnClickListener(onClick);

		layoutContent.addView(btnSubmit);


		/*
		 * 人工申诉布局
		 */

		RelativeLayout relativeLayout = new RelativeLayout(context);
		TextView tv = new TextView(context);

		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				Config.dpiToPx(15));
		tv.setTextColor(Config.getColorStateList(0xff2ab5f5, 0xff0082be));
		// In this 12-character text, spans 0–2 ("使用") and 7–12 (the space plus "找回密码") get the
		// line colour, so only "人工申诉" keeps the blue colour-state list set above.
		Spannable span = new SpannableString("使用 人工申诉 找回密码");
		span.setSpan(new ForegroundColorSpan(InputBar.COLOR_LINE), 0, 2,
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		span.setSpan(new ForegroundColorSpan(InputBar.COLOR_LINE), 7, 12,
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		tv.setText(span);
		tv.setPadding(0, 0, dpToPx(5), 0);
		btnRegName = tv;
		btnRegName.setOnClickListener(onClick);

		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		relativeLayout.addView(btnRegName, rlp);

		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp2.topMargin = Config.dpiToPx(20);
			layoutContent.addView(relativeLayout, lp2);
	}

	/**
	 * Once this runs, every click that checks the listener for null does nothing; the
	 * customer-service label still works.
	 */
	protected void cancel() {
		mOnForgetPasswordListener = null;
	}

	/**
	 * Hides the keyboard, then reads the phone bar and the account bar; when the listener is gone
	 * it does nothing.
	 */
	private void doSubmit() {
		hideImm(inputBarPhone.edtInput);
		if (mOnForgetPasswordListener != null) {
			String phone = inputBarPhone.edtInput.getText().toString();
			String account = inputBarUser.edtInput.getText().toString();
			// Only the account is required, so an empty phone is still passed on.
			if(!account.equals("")) {
				mOnForgetPasswordListener.onClickSubmit(this, phone, account);
			} else {
				Toast.makeText(mContext, "请输入账号", Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * Seventeen asterisks; password text equal to this is ignored by mOnTextChangeListener.
	 */
	protected  String PSW_MASK = "*****************";


	/**
	 * Runs while either bar's hasChangeText flag is false. If the password bar reports exactly
	 * PSW_MASK, it returns true with nothing changed. Otherwise it sets both flags, empties the
	 * password field and hides its clear button, and returns true only when the change came from
	 * the password bar. Example: typing "a" into the password bar first empties the field and
	 * returns true. Once both flags are set, it always returns false.
	 */
	private NewInputBar.OnTextChangeListener mOnTextChangeListener = new NewInputBar.OnTextChangeListener() {
		@Override
		public boolean onTextChange(NewInputBar v, CharSequence s) {

			if (!inputBarUser.hasChangeText || !inputBarPsw.hasChangeText) {
				if (v == inputBarPsw && PSW_MASK.equals(s.toString())) {
					return true;
				}
				inputBarUser.hasChangeText = true;
				inputBarPsw.hasChangeText = true;
				inputBarPsw.edtInput.setText("");
				inputBarPsw.btnClear.setVisibility(View.GONE);
				if (v == inputBarPsw) {
					return true;
				}
			}
			return false;
		}
	};

	private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

			// Only the Done action submits; any other editor action returns false and is not
			// consumed.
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

			// The checks run in order: account, then new password, then code, and the first empty
			// one shows its own toast.
			if (v == btnSubmit) {
				if (mOnForgetPasswordListener != null) {
					// This holds the account bar's text, which is sent on as the account argument.
					String phone = inputBarUser.edtInput.getText().toString();
					if(phone.equals("")) {
						Toast.makeText(mContext, "请输入账号", Toast.LENGTH_SHORT).show();
					}
					else{
						String newPassword = inputBarPsw.edtInput.getText().toString();
						if (newPassword.equals("")) {
							Toast.makeText(mContext, "请输入新密码", Toast.LENGTH_SHORT).show();
							return;
						}
						String verificationCode = inputBarCode.edtInput.getText().toString();
						if (verificationCode.equals("")) {
							Toast.makeText(mContext, "请输入验证码", Toast.LENGTH_SHORT).show();
							return;
						}
						// The call below needs ForgetPasswordMean.mPhone to be non-empty after
						// this runs, or nothing is sent. mPhone is static, so its value is
						// whatever the last writer left there.
						ForgetPasswordMean.getInstance().checkIsBindPhone1(phone);
						// Password and code are already known to be non-empty here, so only the
						// bound phone decides whether the listener is called; if it is empty the
						// click ends with no message.
						if(!newPassword.equals("") && !verificationCode.equals("") && !ForgetPasswordMean.mPhone.equals("")){
							mOnForgetPasswordListener.onClickSubmit(ViewForgetPassword.this, ForgetPasswordMean.mPhone,phone,newPassword,verificationCode);
						}
					}

				}

			} else if (v == btnRegName) {
				if (mOnForgetPasswordListener != null) {
					mOnForgetPasswordListener.onClickArtificial(ViewForgetPassword.this);
				}
			}else if (v == inputBarCode.btnForPwd1) {
				doSubmit();
			}else if (v == tvKefu) {

				LoginManager.getInstance().kefu();
			}

		}
	};




	/**
	 * Shows the customer-service label in the frame and sends its clicks to the shared onClick.
	 */
	private void setKuText() { // 显示客服按钮
		tvKefu.setVisibility(View.VISIBLE); // 激活按钮
		tvKefu.setOnClickListener(onClick);
	}

	/**
	 * Only refreshes the phone bar's state; the other fields keep their contents.
	 */
	public void show() {

		inputBarPhone.checkState();
	}

}
