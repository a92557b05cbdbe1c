/*
 * Builds a bind-phone dialog entirely in code: a title row with back and support icons, a phone
 * field with a send-code button, a code field, and one confirm button. onCreate picks fixed dp
 * dimensions by the host activity's orientation, derives text sizes and spacings into static
 * fields, then assembles the view tree. User actions leave through OnClickBottomListener: the send
 * button passes the phone, the stored user name and the code bar's SMS mode, the confirm button
 * passes the cleaned phone and code, and the back icon reports onNegtiveClick. The code field is
 * also published through a static reference that onStart sets and onStop clears.
 */
package com.sysaro.sdk.login.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.login.LoginManager;
import com.sysaro.sdk.ui.Config;
import com.sysaro.sdk.utils.AppDataUtil;
import com.sysaro.sdk.utils.CheckFormatUtil;
import com.sysaro.sdk.utils.UserUtil;

/**
 *
 * 绑定手机 弹窗
 * 
 *
 */
public final class NewViewBindPhoneDialog extends Dialog {

	private ImageView mImgBack;
	private ImageView mImgKeFu;
	/**
	 * Code entry bar: onCreate caps its field at 6 characters and hides its own send button.
	 */
	public NewInputBarPhone inputBarCode;
	/**
	 * Phone entry bar: onCreate caps its field at 11 characters, sets numeric input, and turns its
	 * btnForPwd1 into the send-code button.
	 */
	public NewInputBarPsw inputBarPhone;
	private Context dContext;

	// 对应的点击事件接口
	public OnClickBottomListener onClickBottomListener;


	private final static String dialog_background = "#FFFFFF"; // dialog背景色

	// 通用尺寸(以竖屏为标准)
	 private static int dialog_width_s = 300; // 宽
	 /**
	  * The portrait and landscape pairs hold the same 300 by 280 dp, so the orientation branch in
	  * onCreate yields the same size either way.
	  */
	 private static int dialog_height_s = 280;// 高

	// 通用尺寸(以横屏为标准)
	 private static int dialog_width_h = 300;// 宽
	 private static int dialog_height_h = 280;// 高

	private final static String dialog_tone = "#FF6100";// 基调

	private final static String dialog_word_title = "#FF6100"; // 标题字体

	private final static String dialog_word_but = "#FFFFFF"; // 按钮 字体

	private final static String dialog_word_but_down = "#FF4122";// 按钮按下时

	private final static String dialog_word_content = "#000000"; // 其他说明文字

	// 以下是最终展示尺寸
	private static int dialog_width;// 宽
	/**
	 * Written in onCreate. These are static, so every instance shares them and the last dialog
	 * created sets the values.
	 */
	private static int dialog_height;// 高

	/**
	 * onCreate divides by 11, not 10, using integer division before the dp conversion: 300 / 11 =
	 * 27 dp.
	 */
	private static int dialog_width_tithe; // 十分之一的宽度

	private static int dialog_height_tithe; // 十分之一的高度

	/**
	 * These are plain numbers, not px. With a height of 280, the title size is 280 / 10 = 28.
	 */
	private static int dialog_word_size_title; // 标题的字体大小

	/**
	 * (int)(28 * 0.5) = 14.
	 */
	private static int dialog_word_size_content; // 内容的字体大小

	/**
	 * (int)(28 * 0.6) = 16, because 16.8 is truncated.
	 */
	private static int dialog_word_size_ID; // 内容的字体大小

	/**
	 * (int)(28 * 0.55) = 15, because 15.4 is truncated. butStyleOne passes it to setTextSize
	 * without a unit, so it is read as sp.
	 */
	private static int dialog_word_size_but; // 按钮上字体大小

	/**
	 * This is in px: 1.3 times the converted height tenth, which is 280 / 11 = 25 dp before the
	 * conversion.
	 */
	private static int line_height; // 内容框的高度

	/**
	 * This is in px: 0.3 times the converted width tenth, which is 27 dp before the conversion.
	 */
	private static int spacing; // 内容之间的间距

	private GradientDrawable gd;

	/**
	 * 底部监听接口
	 */
	public interface OnClickBottomListener {
		/**
		 * Called by the back icon and by the hidden cancel button.
		 */
		public void onNegtiveClick();
		/**
		 * Both strings have already passed through CheckFormatUtil.cleanStringTAB. No phone or
		 * code format check happens in this class.
		 */
		public void onPositiveClick(String phone, String code);
		/**
		 * userName comes from UserUtil.getUserNameOfSP(), and isSendSms comes from the code bar's
		 * isSendSmsType().
		 */
		public void onSendCodeClick(String phone, String userName, boolean isSendSms);
	}

	/**
	 * Only keeps the context. Every view is built later in onCreate, so the input bars are null
	 * until the dialog is first shown.
	 */
	public NewViewBindPhoneDialog(Context context) {
		super(context);
		dContext = context;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Android requires the feature request before setContentView, which is why it runs before
		// any layout work.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Outside taps do not dismiss the dialog. Leaving is routed through the back icon to the
		// listener's onNegtiveClick.
		setCanceledOnTouchOutside(false);
		Window dialogWindow = getWindow();
		View view = dialogWindow.getDecorView();
		// Zero decor padding keeps the window frame from adding an inset around the rounded
		// background.
		view.setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setAttributes(lp);

		// Orientation and window size are read from the SDK's host activity, not from this
		// dialog's own context.
		Configuration mConfiguration = FTYXSDK.getInstance().getActivity().getResources().getConfiguration(); //获取设置的配置信息
		int ori = mConfiguration.orientation; //获取屏幕方向
		int windowWidth = AppDataUtil.getWindowWidth(FTYXSDK.getInstance().getActivity());
		int windowHeigh = AppDataUtil.getWindowHeigh(FTYXSDK.getInstance().getActivity());
		if(ori == Configuration.ORIENTATION_LANDSCAPE){
			//横屏
			
			dialog_width = dialog_width_h;
			dialog_height = dialog_height_h;
		}else{
			//竖屏
			
			dialog_width = dialog_width_s;
			dialog_height = dialog_height_s;
		}
		LinearLayout view_all = new LinearLayout(dContext);
		view_all.setOrientation(LinearLayout.VERTICAL);
		view_all.setBackgroundColor(Color.parseColor(dialog_background));
		// The root is sized 300 by 280 dp converted to px. These params only take effect through
		// setContentView at the end of onCreate.
		LayoutParams params = new LinearLayout.LayoutParams(Config.dpiToPx(dialog_width),
				Config.dpiToPx(dialog_height));
		params.gravity = Gravity.CENTER;

		dialog_width_tithe = Config.dpiToPx(dialog_width / 11);
		dialog_height_tithe = Config.dpiToPx(dialog_height / 11);

		dialog_word_size_title = dialog_height / 10;
		dialog_word_size_content = (int) (dialog_height / 10 * 0.5);
		dialog_word_size_ID = (int) (dialog_height / 10 * 0.6);
		dialog_word_size_but = (int) (dialog_height / 10 * 0.55);
		line_height = (int) (dialog_height_tithe * 1.3);
		spacing = (int) (dialog_width_tithe * 0.3);

		// 整个dialog的背景
		GradientDrawable bgDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0, 0 });
		 bgDrawable.setCornerRadius(Config.dpiToPx(10.0F));
		bgDrawable.setColor(Color.parseColor(dialog_background));
		view_all.setBackgroundDrawable(bgDrawable);


		//**************************************************************电话绑定相关 布局*********************************************************
		// 标题栏
		RelativeLayout layoutTitle = new RelativeLayout(dContext);
		RelativeLayout.LayoutParams layoutTitleParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutTitleParams.addRule(RelativeLayout.CENTER_VERTICAL);
		//返回按钮
		mImgBack = new ImageView(dContext);
		Drawable drbtnBack = Config.getDrawable("base_login_btn_back.png", "base_login_btn_back_pressed.png");
		mImgBack.setImageDrawable(drbtnBack);
		RelativeLayout.LayoutParams paramsImgBack = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramsImgBack.height = Config.dpiToPx(24.0F);
		paramsImgBack.width = Config.dpiToPx(24.0F);
		paramsImgBack.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		paramsImgBack.addRule(RelativeLayout.CENTER_VERTICAL);
		paramsImgBack.topMargin = Config.dpiToPx(18.0F);
		paramsImgBack.leftMargin = Config.dpiToPx(25.0F);
		mImgBack.setLayoutParams(paramsImgBack);
		mImgBack.setOnClickListener(onClick);
		layoutTitle.addView(mImgBack); /*** 加入view */


		TextView dtitle_name = new TextView(dContext);
		dtitle_name.setText("绑定手机");
		dtitle_name.setTextColor(0xFF858283);
		dtitle_name.setTextSize(TypedValue.COMPLEX_UNIT_PX,  Config.dpiToPx(16.0F));
		dtitle_name.setGravity(Gravity.CENTER);

		// The title spans the full row width so its centered text sits midway between the two 24
		// dp icons.
		RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (dialog_height_tithe * 1.5));
		layoutParams3.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutTitle.addView(dtitle_name,layoutParams3);

		//客服按钮
		mImgKeFu = new ImageView(dContext);
		Drawable drbtnImgKeFu = Config.getDrawable("base_login_icon_kefu.png",
				"base_login_icon_kefu.png");
		mImgKeFu.setImageDrawable(drbtnImgKeFu);
		RelativeLayout.LayoutParams paramsKeFu = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramsKeFu.height = Config.dpiToPx(24.0F);
		paramsKeFu.width = Config.dpiToPx(24.0F);
		paramsKeFu.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		paramsKeFu.addRule(RelativeLayout.CENTER_VERTICAL);
		paramsKeFu.topMargin = Config.dpiToPx(18.0F);
		paramsKeFu.rightMargin = Config.dpiToPx(25.0F);
		mImgKeFu.setLayoutParams(paramsKeFu);
		mImgKeFu.setOnClickListener(onClick);
		layoutTitle.addView(mImgKeFu);

		view_all.addView(layoutTitle);

		//输入框
		LinearLayout viewInputLinearLayout = new LinearLayout(dContext);
		LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams4.topMargin = Config.dpiToPx(10.0F);
		// setMargins overwrites the topMargin of 10 dp set on the previous line, so the top margin
		// ends up at 8 dp.
		layoutParams4.setMargins(Config.dpiToPx(30.0F),Config.dpiToPx(8.0F),Config.dpiToPx(30.0F),0);
		viewInputLinearLayout.setLayoutParams(layoutParams4);
		viewInputLinearLayout.setOrientation(LinearLayout.VERTICAL);
		viewInputLinearLayout.setGravity(Gravity.CENTER);
		view_all.addView(viewInputLinearLayout);
		/*** 电话输入框和按钮 */
		inputBarPhone = new NewInputBarPsw(dContext);
		inputBarPhone.edtInput.setHint("请输入手机号");
		inputBarPhone.edtInput.setGravity(Gravity.CENTER_VERTICAL);
		// setFilters replaces the field's filter list, leaving only this 11-character limit.
		inputBarPhone.edtInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
		inputBarPhone.edtInput.setTextColor(Color.BLACK);
		inputBarPhone.edtInput.setHintTextColor(Color.LTGRAY);
		inputBarPhone.edtInput.setTextSize(TypedValue.COMPLEX_UNIT_PX,  Config.dpiToPx(12.0F));
		inputBarPhone.edtInput.getPaint().setFakeBoldText(false);
		inputBarPhone.ivIcon.setVisibility(View.VISIBLE);
		inputBarPhone.ivIcon.setImageDrawable(Config.getDrawable("base_bind_icon_phone.png"));
		inputBarPhone.edtInput.setOnEditorActionListener(onEditorActionListener);
		inputBarPhone.lineImg.setVisibility(View.VISIBLE);
		inputBarPhone.edtInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		// Hides btnForPwd and shows btnForPwd1 in its place. btnForPwd1 is then wired to onClick
		// as the send-code trigger.
		inputBarPhone.btnForPwd.setVisibility(View.GONE);
		inputBarPhone.btnLine1.setVisibility(View.VISIBLE);
		inputBarPhone.btnForPwd1.setVisibility(View.VISIBLE);
		inputBarPhone.btnForPwd1.setTextSize(TypedValue.COMPLEX_UNIT_PX,  Config.dpiToPx(11.0F));
		inputBarPhone.btnForPwd1.setOnClickListener(onClick);
		inputBarPhone.btnForPwd1.setGravity(Gravity.CENTER_VERTICAL);
		inputBarPhone.tgbPsw.setVisibility(View.GONE);
		viewInputLinearLayout.addView(inputBarPhone.layoutTop);
		/*** 验证码输入框和验证码发送按钮 */
		LinearLayout policeCodeLinearLayout = new LinearLayout(dContext);

		inputBarCode = new NewInputBarPhone(dContext);
		inputBarCode.edtInput.setHint("请输入验证码");
		inputBarCode.ivIcon.setImageDrawable(Config.getDrawable("base_bind_icon_code.png"));
		inputBarCode.btnSend.setOnClickListener(onClick);
		inputBarCode.lineImg.setVisibility(View.VISIBLE);
		// The code bar's send button keeps its listener but is hidden, so sending always starts
		// from the phone bar's button.
		inputBarCode.btnSend.setVisibility(View.GONE);
		inputBarCode.edtInput.setGravity(Gravity.CENTER_VERTICAL);
		inputBarCode.edtInput.setTextColor(Color.BLACK);
		inputBarCode.edtInput.setHintTextColor(Color.LTGRAY);
		inputBarCode.edtInput.setTextSize(TypedValue.COMPLEX_UNIT_PX,  Config.dpiToPx(12.0F));
		inputBarCode.edtInput.getPaint().setFakeBoldText(false);
		inputBarCode.edtInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
		policeCodeLinearLayout.addView(inputBarCode.layoutTop);

		LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		// This 8 is raw px, unlike the other margins here, which go through Config.dpiToPx.
		layoutParams5.setMargins(0,8,0,0);
		policeCodeLinearLayout.setLayoutParams(layoutParams5);

		viewInputLinearLayout.addView(policeCodeLinearLayout);
		// A static reference, so it holds the code field of whichever dialog was shown last until it stops.
		BarCodeEdtInputView = inputBarCode.edtInput;

		//*************************************************************按钮***************************************************************
		but_assembly(view_all, "", "放弃");
		// setContentView receives the orientation-based size computed above.
		setContentView(view_all, params);
	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	protected void onStart() {
		// Runs on every start, so a dialog that is shown again takes the static reference back.
		super.onStart();
		if (inputBarCode != null) {
			BarCodeEdtInputView = inputBarCode.edtInput;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Clears the reference only while it still points at this dialog's field. A newer dialog's
		// field stays published when an older one stops.
		if (inputBarCode != null && BarCodeEdtInputView == inputBarCode.edtInput) {
			BarCodeEdtInputView = null;
		}
	}

	/**
	 * Adds one labelled row: the label gets weight 1 and the field weight 3, so the field takes
	 * three quarters of the width.
	 */
	private void edit_assembly(LinearLayout view_all, EditText editText, String edittextName, String edittextHint) {
		LinearLayout edit_group = new LinearLayout(dContext);
		edit_group.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (line_height * 1.2));
		int h = spacing;
		params.setMargins(h * 2, h, h * 2, 0);

		// 左边的文字
		TextView text = new TextView(dContext);
		text.setText(edittextName);
		text.setTextColor(Color.parseColor(dialog_word_content));
		text.setTextSize(dialog_word_size_ID);
		text.setGravity(Gravity.CENTER);
		edit_group.addView(text, new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.MATCH_PARENT, 1));

		// 右边的输入框
		editText.setHint("  " + edittextHint);
		LinearLayout.LayoutParams editParam = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 3);
		editText.setGravity(Gravity.CENTER);
		edit_group.addView(editText, editParam);

		view_all.addView(edit_group, params);

	}

	/**
	 * onCreate passes an empty first label, so the visible button shows no text and relies on its
	 * background image and the "绑定" content description.
	 */
	private void but_assembly(LinearLayout view_all, String but1_name, String but2_name) {
		// 两个按钮的整体规划
		LinearLayout but_group = new LinearLayout(dContext);
		but_group.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Config.dpiToPx(30.0F));
		params.setMargins(Config.dpiToPx(35.0F), Config.dpiToPx(20.0F), Config.dpiToPx(35.0F), 0);

        Button button = new Button(dContext);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(4.0F));
		butStyleOne(button, but1_name, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onClickBottomListener != null) {
					// Both fields are read at click time and cleaned before being handed over.
					// Nothing is sent when no listener is set.
					String s =  inputBarPhone.edtInput.getText().toString();
					String s1 =  inputBarCode.edtInput.getText().toString();
					String s2 = CheckFormatUtil.cleanStringTAB(s);
					String s3 = CheckFormatUtil.cleanStringTAB(s1);
					onClickBottomListener.onPositiveClick(s2
							,s3);
				}
			}
		});

        button.setLayoutParams(params);
		// addView with params2 replaces the params set on the button just above. The 30 dp row
		// height comes from the group's params instead.
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
		params2.setMargins(Config.dpiToPx(55.0F), 0, Config.dpiToPx(55.0F), 0);
        params2.gravity = Gravity.CENTER;
		gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0, 0 });
		gd.setCornerRadius(Config.dpiToPx(30.0F));
		gd.setColor(0xFF157CF8);
        // This image background replaces the solid color butStyleOne set.
        button.setBackgroundDrawable(Config.getDrawable("new_base_btn_do_bind.png", "new_base_btn_do_bind.png", android.R.attr.state_checked));
        button.setContentDescription("绑定");
        but_group.addView(button, params2);

		Button but_cancel = new Button(dContext);
		// The cancel button is built and wired but hidden, so the back icon is the visible way to
		// give up.
		but_cancel.setVisibility(View.GONE);
		butStyleOne(but_cancel, but2_name, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onClickBottomListener != null) {
					onClickBottomListener.onNegtiveClick();
				}
			}
		});
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
		params1.setMargins(spacing, 0, spacing, 0);
		but_group.addView(but_cancel, params1);

		view_all.addView(but_group, params);
	}


	/**
	 * Applies the shared text style, a touch listener that swaps backgrounds on press and release,
	 * and the given click listener.
	 */
	private void butStyleOne(Button but, String butTextName, View.OnClickListener onClick) {
		but.setText(butTextName);
		but.setBackgroundColor(0xFF157CF8);// 设置按钮的背景
		but.setTextColor(Color.parseColor(dialog_word_but));
		but.setTextSize(dialog_word_size_but);
		but.setGravity(Gravity.CENTER);
		but.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_UP) {// 抬起
					but.setBackgroundColor(Color.parseColor("#FF6100"));
                    Drawable drbtnReg = Config.getDrawable("new_base_btn_do_bind.png",
                            "new_base_btn_do_bind.png", android.R.attr.state_checked);
					but.setBackgroundDrawable(drbtnReg);

				}
				if (event.getAction() == MotionEvent.ACTION_DOWN) {// 按下
					but.setBackgroundColor(Color.parseColor(dialog_word_but_down));
                    Drawable drbtnReg = Config.getDrawable("new_base_btn_do_bind.png",
                            "new_base_btn_do_bind.png", android.R.attr.state_checked);
					but.setBackgroundDrawable(drbtnReg);


				}
				// Returning false leaves the event unconsumed, so the button still reaches its
				// click listener.
				return false;
			}
		});
		but.setOnClickListener(onClick);
	}

	// 设置按钮的点击事件
	public NewViewBindPhoneDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
		this.onClickBottomListener = onClickBottomListener;
		return NewViewBindPhoneDialog.this;
	}

	/*** 开启倒计时功能 */
	public void showVerificationCodeCountdown(){
		// inputBarCode only exists after onCreate, so this must not be called before the dialog
		// has been shown.
		inputBarCode.setState(InputBarPhone.STATE_RESEND_WAITING);
		inputBarCode.checkState();
	}

	/**
	 * Dispatches by view identity. This one listener serves the send-code button, the back icon
	 * and the support icon.
	 */
	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == inputBarPhone.btnForPwd1) {
				// 触发点击事件，获取发验证码的相关参数
				String phoneCode = CheckFormatUtil.cleanStringTAB(inputBarPhone.edtInput.getText().toString());
				String userName = UserUtil.getUserNameOfSP();
				// Unlike the back branch, this branch does not check for a listener, so one must
				// be set before the send button is tapped.
				onClickBottomListener.onSendCodeClick(phoneCode, userName, inputBarCode.isSendSmsType());
			}else if(v == mImgBack){
				if(onClickBottomListener != null){
					onClickBottomListener.onNegtiveClick();
				}
			}else if (v == mImgKeFu){
				// The support icon hands off to LoginManager and does not close the dialog.
				LoginManager.getInstance().kefu();
			}

		}
	};

	/**
	 * Reporting Done as handled stops the keyboard's default Done handling on the phone field. Any
	 * other action falls through unhandled.
	 */
	private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener(){
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			switch (actionId) {
				case EditorInfo.IME_ACTION_DONE:
					return true;
			}
			return false;
		}
	};

	/*** 验证码输入框 */
	private static EditText BarCodeEdtInputView;
	/**
	 * Null until a dialog is shown. Afterwards it is the code field of the last one shown, and
	 * null again once that dialog stops.
	 */
	public static EditText getBarCodeEditText(){
		return BarCodeEdtInputView;
	}

}
