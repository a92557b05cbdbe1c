/*
 * Builds the personal-center dialog entirely in code: a title bar with a back arrow, the account
 * name, a column of bordered rows for password change, phone binding, real-name verification and a
 * delivery address, and one logout button. onCreate assembles the view tree and stores the rows
 * and labels in fields, so PersonalCenterClickListener can identify clicked rows and rewrite the
 * status labels. Rows and the back arrow share one PersonalCenterClickListener, while the logout
 * button uses LogoutClickListener; both end in the Callback given to setCallback. Sizes come from
 * static fields that each onCreate recomputes from the activity's orientation.
 */
package com.sysaro.sdk.login.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.login.LoginState;
import com.sysaro.sdk.ui.UiUtils;
import com.sysaro.sdk.utils.DeviceInfo;
import com.sysaro.sdk.utils.UserSpUtils;

/** 
 * 个人中心弹出框的类 
 */  
public final class PersonalCenterDialog extends Dialog{  
	  
    /**
     * Used to build every view; the listeners also read owner.context for preference lookups and
     * toasts.
     */
    Context context;  
    /**
     * These row and back-button references are assigned only in onCreate and are compared by
     * identity in PersonalCenterClickListener, so they are null until the dialog is created.
     */
    LinearLayout bindPhoneRow;
    LinearLayout passwordRow;
    LinearLayout addressRow;
    LinearLayout realNameRow;
    ImageView backButton;
    /**
     * Status labels are assigned in onCreate and are public so the click listener can rewrite
     * their text and color after a row action.
     */
    public TextView realNameStatus;
    public TextView phoneBindStatus;
    private RelativeLayout.LayoutParams passwordRowParams;
    /**
     * Reassigned once per row so each row gets its own drawable instance; after onCreate it holds
     * the address row's drawable.
     */
    private GradientDrawable rowBackground;

    /**
     * Field initializers run before the constructor body, so the listener receives this while
     * context is still null; its constructor only stores the reference.
     */
    private View.OnClickListener clickListener = new PersonalCenterClickListener(this);
	/**
	 * The logout button's current background: addButtonRow sets it first, and ButtonTouchListener4
	 * replaces it on every press and release.
	 */
	GradientDrawable buttonBackground;
    
    /**
     * May stay null; each listener that calls it checks for null first.
     */
    public Callback callback;
    
    /**
     * These are static, so every instance shares them and each onCreate overwrites the derived
     * values. Both orientation pairs are 300 by 280 and nothing in this class changes them, so
     * dialogWidth and dialogHeight end up the same either way.
     */
    private static int landscapeWidth = 300;
	private static int landscapeHeight = 280;
	private static int portraitWidth = 300;
	private static int portraitHeight = 280;
	private static int dialogWidth;
	private static int dialogHeight;
	private static int tenthHeight;
	private static int halfTenthHeight;
	private static int sixTenthHeight;
	private static int ratio55Height;
	private static int widthUnit;
	private static int heightUnit;
	private static int bigTextSize;
	private static int smallMargin;

    public PersonalCenterDialog(Context context){  
        super(context);  
        this.context = context;
    }  
    
	/**
	 * Sets the text, white centered text, the press-feedback touch listener and the given click
	 * listener. Because the touch listener writes into buttonBackground, pressing any button
	 * styled here changes that shared field.
	 */
	private void styleButton(Button button, String text, View.OnClickListener clickListener) {
		button.setText(text);
		button.setBackgroundColor(Color.parseColor("#FF6100"));
		button.setBackgroundColor(-15368968);
		button.setTextColor(Color.parseColor("#FFFFFF"));
		button.setGravity(Gravity.CENTER);
		button.setOnTouchListener(new ButtonTouchListener4(this, button));
		button.setOnClickListener(clickListener);
	}

	/**
	 * Appends a horizontal row holding the logout button to dialogView. Only text ends up visible,
	 * because text2 goes to the hidden second button.
	 */
	private void addButtonRow(LinearLayout dialogView, String text, String text2) {
		LinearLayout linearLayout2 = new LinearLayout(context);
		linearLayout2.setGravity(Gravity.CENTER);
		linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
		// The row is full width and dp2px(32) tall, inset dp2px(45) on each side and dp2px(15)
		// from the content above.
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(-1, UiUtils.dp2px(32.0f));
		params2.setMargins(UiUtils.dp2px(45.0f), UiUtils.dp2px(15.0f), UiUtils.dp2px(45.0f), 0);
		Button button = new Button(context);
		styleButton(button, text,new LogoutClickListener(this));

		// Width 0 with weight 1 makes the button take the row's remaining width after its own
		// dp2px(55) side margins, so it sits inside both the row's inset and its own.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,  UiUtils.dp2px(32.0f), (float)1.0);
		params.setMargins(UiUtils.dp2px(55.0f), 0, UiUtils.dp2px(55.0f), 0);
		params.gravity = Gravity.CENTER;
		// Replaces the plain color styleButton applied with a rounded drawable; setColor turns the
		// two-entry gradient into one solid fill.
		buttonBackground = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {8, 8 });
		buttonBackground.setCornerRadius(UiUtils.dp2px(30.0f));
		buttonBackground.setColor(-15368968);
		button.setBackgroundDrawable(buttonBackground);
		button.setTextSize(12);
		linearLayout2.addView(button, params);

		// 第二个按钮隐藏，不加入布局
		Button button2 = new Button(context);
		button2.setVisibility(View.GONE);
		styleButton(button2, text2, new RemindLaterClickListener(this));
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(0, -1, 1);
		params3.setMargins(0, 0, 0, 0);
		dialogView.addView(linearLayout2, params2);
	}

    /**
     * Returns this so the call can be chained, as in new
     * PersonalCenterDialog(ctx).setCallback(cb).show().
     */
    public PersonalCenterDialog setCallback(Callback callback) {
		this.callback = callback;
		return this;
	}

	/**
	 * accountText is assigned only in onCreate, so calling this before the dialog is created
	 * dereferences null. Unlike onCreate, it writes the name without the "账号：" prefix.
	 */
	public void setAccountText(String userNameOfSP) {
		accountText.setText(userNameOfSP);
	}

	public TextView accountText;

    /**
     * Builds the whole view tree in one pass and sets it as content at the end. Dialog runs this
     * on its first show(), so every field set here (rows, labels, accountText) exists only after
     * that.
     */
    @Override  
    protected void onCreate(Bundle saveInstanceState) {  
        super.onCreate(saveInstanceState);
		// Must come before the setContentView at the end of this method, because requesting a
		// window feature after content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false); // 点击外部不取消
		Window window = this.getWindow();
		// Clearing the decor padding lets the content reach the window's edges.
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setAttributes(lp);

		// Orientation is read from the SDK's activity, not from context, so it follows that
		// activity's current configuration.
		int orientation = FTYXSDK.getInstance().getActivity().getResources().getConfiguration().orientation;
		DeviceInfo.getScreenWidth(FTYXSDK.getInstance().getActivity());
		DeviceInfo.getScreenHeight(FTYXSDK.getInstance().getActivity());
		if(orientation == Configuration.ORIENTATION_LANDSCAPE)
		{

			dialogWidth = landscapeWidth;
			dialogHeight = landscapeHeight;
		}
		else
		{
			dialogWidth = portraitWidth;
			dialogHeight = portraitHeight;
		}
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
		// 300 by 280 go through UiUtils.dp2px here; setContentView uses these params at the end to
		// size the content and center it.
		LinearLayout.LayoutParams relativeLayout = new LinearLayout.LayoutParams(UiUtils.dp2px(dialogWidth), UiUtils.dp2px(dialogHeight));
		relativeLayout.gravity = Gravity.CENTER;

		// Integer division happens before any scaling. With 280 as the height, tenthHeight is 28,
		// halfTenthHeight is (int)(28*0.5) = 14, sixTenthHeight is (int)16.8 = 16 and
		// ratio55Height is (int)15.4 = 15. widthUnit is dp2px(300/11) = dp2px(27), heightUnit is
		// dp2px(25), and bigTextSize and smallMargin scale those already converted units.
		widthUnit = UiUtils.dp2px(dialogWidth/11);
		heightUnit = UiUtils.dp2px(dialogHeight/11);
		tenthHeight = dialogHeight/10;
		halfTenthHeight = (int)(dialogHeight/10*0.5);
		sixTenthHeight = (int)(dialogHeight/10*0.6);
		ratio55Height = (int)(dialogHeight/10*0.55);
		bigTextSize = (int)(heightUnit*1.3);
		smallMargin = (int)(widthUnit*0.3);


		// This rounded drawable replaces the plain white background set above; setColor makes it a
		// single solid fill.
		GradientDrawable gradientDrawable = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] { 0, 0});
		gradientDrawable.setCornerRadius(UiUtils.dp2px(10.0f));
		gradientDrawable.setColor(Color.parseColor("#FFFFFF"));
		linearLayout.setBackgroundDrawable(gradientDrawable);

		//标题布局----------------------------------
		RelativeLayout titleLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		//返回按钮
		backButton = new ImageView(context);
		// The selector drawable gives the back arrow a pressed image. Its click goes to the shared
		// listener, which calls Callback.onRemindLater.
		backButton.setImageDrawable(UiUtils.getSelectorDrawable("base_login_btn_back.png","base_login_btn_back_pressed.png"));
		RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		buttonLayoutParams.height = UiUtils.dp2px(24.0f);
		buttonLayoutParams.width = UiUtils.dp2px(24.0f);
		buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		buttonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		buttonLayoutParams.topMargin = UiUtils.dp2px(18.0f);
		buttonLayoutParams.leftMargin = UiUtils.dp2px(25.0f);
		backButton.setLayoutParams(buttonLayoutParams);
		backButton.setOnClickListener(clickListener);
		titleLayout.addView(backButton);
		//添加文字
		TextView view =new TextView(context);
		view.setText("个人中心");
		view.setTextColor(0xFF858283);
		view.setTextSize( TypedValue.COMPLEX_UNIT_PX, UiUtils.dp2px(16.0f));
		view.setGravity(Gravity.CENTER);
		//设置位置
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, (int)(heightUnit*1.5));
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		//添加文字
		titleLayout.addView(view, params);
		linearLayout.addView(titleLayout);

		// These statuses are computed once here; later changes reach the labels only when
		// PersonalCenterClickListener rewrites them.
		String accountText = UserSpUtils.getUserNameOfSP();
		String realNameStatus = (UserSpUtils.getRealNameOfSP(context)) ? "已认证" : "未认证";
		String phoneBindStatus = DeviceInfo.isPhoneBound() ? "已绑定" : "未绑定";

		TextView textView = new TextView(context);
		textView.setText("账号：" + accountText);
		textView.setTextColor(0xFF858283);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dp2px(13.0f));
		textView.setGravity(Gravity.CENTER);
		//文字居中
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(-1, UiUtils.dp2px(20.0f));
		textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		textView.setLayoutParams(textParams);
		this.accountText = textView;
		linearLayout.addView(textView);


		// A vertical column inset dp2px(30) on each side; rows are added to it in order: password,
		// phone, real name, address.
		LinearLayout firstLayout = new LinearLayout(context);
		LinearLayout.LayoutParams firstLayoutParams = new LinearLayout.LayoutParams(-1, -2);
		firstLayoutParams.setMargins(UiUtils.dp2px(30.0f), UiUtils.dp2px(8.0f), UiUtils.dp2px(30.0f),0);
		firstLayout.setLayoutParams(firstLayoutParams);
		//垂直
		firstLayout.setOrientation(LinearLayout.VERTICAL);
		firstLayout.setGravity(Gravity.CENTER);
		linearLayout.addView(firstLayout);

		// 修改密码
		passwordRow = new LinearLayout(context);
		passwordRow.setGravity(Gravity.CENTER_VERTICAL);

		passwordRowParams = new RelativeLayout.LayoutParams(-1, -2);
		passwordRowParams.addRule(RelativeLayout.CENTER_VERTICAL);

		passwordRow.setLayoutParams(passwordRowParams);
		// With only a stroke and corners set and no setColor, the row shows a 1-unit border in
		// InputBar.COLOR_LINE rounded by dp2px(8).
		rowBackground = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] { 8, 8 });
		rowBackground.setCornerRadius(UiUtils.dp2px(8.0f));
		rowBackground.setStroke(UiUtils.dp2px(1.0f), InputBar.COLOR_LINE);
		passwordRow.setBackgroundDrawable(rowBackground);
		passwordRow.setOnClickListener(clickListener);

		view = new TextView(context);
		view.setText("修改密码");
		view.setTextColor(0xFF858283);
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dp2px(12.0f));
		LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(-2, -2);
		itemParams.setMargins(UiUtils.dp2px(8.0f), UiUtils.dp2px(8.0f), UiUtils.dp2px(8.0f), UiUtils.dp2px(8.0f));
		// Weight 1 on the row title takes the spare width, which pushes the status label and arrow
		// to the row's right end.
		itemParams.weight = 1;
		view.setLayoutParams(itemParams);
		passwordRow.addView(view);

		ImageView arrow = new ImageView(context);
		arrow.setImageDrawable(UiUtils.getDrawable("base_personalcenter_icon_right.png"));
		layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, -1);
		layoutParams.height = UiUtils.dp2px(11.0f);
		layoutParams.width = UiUtils.dp2px(11.0f);
		layoutParams.rightMargin = UiUtils.dp2px(8.0f);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		arrow.setLayoutParams(layoutParams);
		passwordRow.addView(arrow);

		firstLayout.addView(passwordRow);

		// 手机分区
		bindPhoneRow = new LinearLayout(context);
		bindPhoneRow.setGravity(Gravity.CENTER_VERTICAL);

		LinearLayout.LayoutParams bindPhoneRowParams = new LinearLayout.LayoutParams(-1, -2);
		// The top margin separates this row from the one above; the password row, first in the
		// column, has none.
		bindPhoneRowParams.topMargin = UiUtils.dp2px(6.0f);
		bindPhoneRow.setLayoutParams(bindPhoneRowParams);
		rowBackground = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] { 8, 8 });
		rowBackground.setCornerRadius(UiUtils.dp2px(8.0f));
		rowBackground.setStroke(UiUtils.dp2px(1.0f), InputBar.COLOR_LINE);
		bindPhoneRow.setBackgroundDrawable(rowBackground);
		bindPhoneRow.setOnClickListener(clickListener);
		//绑定手机文字
		view = new TextView(context);
		view.setText("绑定手机/解绑手机");
		view.setTextColor(0xFF858283);
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dp2px(12.0f));
		itemParams = new LinearLayout.LayoutParams(-2, -2);
		itemParams.setMargins(UiUtils.dp2px(8.0f), UiUtils.dp2px(8.0f), UiUtils.dp2px(8.0f), UiUtils.dp2px(8.0f));
		itemParams.weight = 1;
		view.setLayoutParams(itemParams);
		bindPhoneRow.addView(view);

		TextView tv = new TextView(context);
		tv.setText(phoneBindStatus);
		tv.setTextColor(phoneBindStatus.equals("已绑定") ? 0xFF157CF8 : 0xFFD20A0A);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dp2px(12.0f));
		// The label's height matches the row and it is centered vertically, which keeps it level
		// with the row title.
		itemParams = new LinearLayout.LayoutParams(-2, -1);
		itemParams.setMargins(UiUtils.dp2px(8.0f), UiUtils.dp2px(8.0f), UiUtils.dp2px(8.0f), UiUtils.dp2px(8.0f));
		itemParams.gravity = Gravity.CENTER_VERTICAL;
		tv.setLayoutParams(itemParams);
		bindPhoneRow.addView(tv);
		// Stored so a bind-phone click can rewrite this label.
		this.phoneBindStatus = tv;

		arrow = new ImageView(context);
		arrow.setImageDrawable(UiUtils.getDrawable("base_personalcenter_icon_right.png"));
		layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, -1);
		layoutParams.height = UiUtils.dp2px(11.0f);
		layoutParams.width = UiUtils.dp2px(11.0f);
		layoutParams.rightMargin = UiUtils.dp2px(8.0f);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		arrow.setLayoutParams(layoutParams);
		bindPhoneRow.addView(arrow);

		firstLayout.addView(bindPhoneRow);

		// 实名认证
		realNameRow = new LinearLayout(context);
		realNameRow.setGravity(Gravity.CENTER_VERTICAL);

		LinearLayout.LayoutParams realNameRowParams = new LinearLayout.LayoutParams(-1, -2);
		realNameRowParams.topMargin = UiUtils.dp2px(6.0f);
		realNameRow.setLayoutParams(realNameRowParams);
		rowBackground = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] { 8, 8 });
		rowBackground.setCornerRadius(UiUtils.dp2px(8.0f));
		rowBackground.setStroke(UiUtils.dp2px(1.0f), InputBar.COLOR_LINE);
		realNameRow.setBackgroundDrawable(rowBackground);
		realNameRow.setOnClickListener(clickListener);
		//实名认证文字
		view = new TextView(context);
		view.setText("实名认证");
		view.setTextColor(0xFF858283);
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dp2px(12.0f));
		itemParams = new LinearLayout.LayoutParams(-2, -2);
		itemParams.setMargins(UiUtils.dp2px(8.0f), UiUtils.dp2px(8.0f), UiUtils.dp2px(8.0f), UiUtils.dp2px(8.0f));
		itemParams.weight = 1;
		view.setLayoutParams(itemParams);
		realNameRow.addView(view);

		TextView realNameStatusView = new TextView(context);
		realNameStatusView.setText(realNameStatus);
		realNameStatusView.setTextColor(realNameStatus.equals("已认证") ? 0xFF157CF8 : 0xFFD20A0A);
		realNameStatusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dp2px(12.0f));
		itemParams = new LinearLayout.LayoutParams(-2, -1);
		itemParams.setMargins(UiUtils.dp2px(8.0f), UiUtils.dp2px(8.0f), UiUtils.dp2px(8.0f), UiUtils.dp2px(8.0f));
		itemParams.gravity = Gravity.CENTER_VERTICAL;
		realNameStatusView.setLayoutParams(itemParams);
		realNameRow.addView(realNameStatusView);
		// Stored so a real-name click can rewrite this label.
		this.realNameStatus = realNameStatusView;

		arrow = new ImageView(context);
		arrow.setImageDrawable(UiUtils.getDrawable("base_personalcenter_icon_right.png"));
		layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, -1);
		layoutParams.height = UiUtils.dp2px(11.0f);
		layoutParams.width = UiUtils.dp2px(11.0f);
		layoutParams.rightMargin = UiUtils.dp2px(8.0f);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		arrow.setLayoutParams(layoutParams);
		realNameRow.addView(arrow);

		// Shown only when DeviceInfo.isRealNameRequired() is true at creation time.
		realNameRow.setVisibility(DeviceInfo.isRealNameRequired() ? View.VISIBLE : View.GONE);

		firstLayout.addView(realNameRow);

		// 收货地址
		addressRow = new LinearLayout(context);
		addressRow.setGravity(Gravity.CENTER_VERTICAL);

		LinearLayout.LayoutParams addressRowParams = new LinearLayout.LayoutParams(-1, -2);
		addressRowParams.topMargin = UiUtils.dp2px(6.0f);
		addressRow.setLayoutParams(addressRowParams);
		rowBackground = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] { 8, 8 });
		rowBackground.setCornerRadius(UiUtils.dp2px(8.0f));
		rowBackground.setStroke(UiUtils.dp2px(1.0f), InputBar.COLOR_LINE);
		addressRow.setBackgroundDrawable(rowBackground);
		addressRow.setOnClickListener(clickListener);

		view = new TextView(context);
		view.setText("个人收货地址");
		view.setTextColor(0xFF858283);
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dp2px(12.0f));
		itemParams = new LinearLayout.LayoutParams(-2, -2);
		itemParams.setMargins(UiUtils.dp2px(8.0f), UiUtils.dp2px(8.0f), UiUtils.dp2px(8.0f), UiUtils.dp2px(8.0f));
		itemParams.weight = 1;
		view.setLayoutParams(itemParams);
		addressRow.addView(view);

		arrow = new ImageView(context);
		arrow.setImageDrawable(UiUtils.getDrawable("base_personalcenter_icon_right.png"));
		layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, -1);
		layoutParams.height = UiUtils.dp2px(11.0f);
		layoutParams.width = UiUtils.dp2px(11.0f);
		layoutParams.rightMargin = UiUtils.dp2px(8.0f);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		arrow.setLayoutParams(layoutParams);
		addressRow.addView(arrow);

		// The address row starts hidden and is shown only if LoginState.redPacketOpen is true when
		// onCreate runs; clicks on it do nothing in PersonalCenterClickListener.
		addressRow.setVisibility(View.GONE);

		if (LoginState.redPacketOpen) {
			addressRow.setVisibility(View.VISIBLE);
		}

		firstLayout.addView(addressRow);

		// The logout row goes last, below the column of rows: "注销" becomes the visible button
		// label and "下次提示" goes to the hidden second button.
		addButtonRow(linearLayout,"注销","下次提示");

        // The content is sized by the params built near the top of onCreate, dp2px of dialogWidth
        // by dialogHeight, and centered.
        this.setContentView(linearLayout, relativeLayout);
    }  
      
    /**
     * Implemented by the caller: onLogout fires from the logout button, and onRemindLater fires
     * from the back arrow and from the hidden second button's listener.
     */
    public static interface Callback {		
		void onLogout();		
		void onRemindLater();
	}

	@Override  
    public void show() {  
        super.show();  
    } 
}
