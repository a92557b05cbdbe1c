/*
 * Builds a login panel in code on top of ViewFrame, with account and password input bars, a submit
 * button, bottom links for quick registration, account registration and customer support, and a
 * dropdown list of saved accounts. setType reuses the same widgets for login, registration and
 * forgot-password modes by changing titles, hints, button images and visibility. User actions go
 * to an OnViewLoginListener, which also supplies the saved accounts through onGetUserList; with no
 * listener set, clicks do nothing and the account list is never loaded. The hasChangeText flags on
 * both bars, together with PSW_MASK, decide whether a submit is reported as TYPE_AUTO or as the
 * current mode. It can also render a view group to a bitmap and insert it into the media store.
 */
package com.sysaro.sdk.login.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysaro.sdk.log.LocalLog.LocalLogUtils;
import com.sysaro.sdk.login.means.NewNormalLoginMean;
import com.sysaro.sdk.login.model.UserInfo;
import com.sysaro.sdk.ui.Config;
import com.sysaro.sdk.utils.FileUtils;
import com.sysaro.sdk.utils.MsgUtil;
import com.welvaren.common.compatible.Ut;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 登录UI
 */
public final class ViewLogin extends ViewFrame
{
	/**
	 * Not a mode for setType but the type doSubmit reports when neither field was edited after a
	 * saved account was filled in; setType treats any value other than TYPE_REG and
	 * TYPE_Forget_Password as login mode.
	 */
	public static int	TYPE_AUTO			= 3;	// 正在自动登录
	public static int	TYPE_LOGIN			= 1;	// 正常登录
	public static int	TYPE_Forget_Password	= 11;	// 忘记密码
	/**
	 * 是否显示第三方登录模块
	 */
	private boolean isShowThirdLogin = true;

	public static int	TYPE_REG			= 4;	// 注册
	/**
	 * Current mode, read by the click dispatcher and doSubmit; setType also copies it into
	 * inputBarPsw.type, so it should only be changed through setType.
	 */
	private int			type				= TYPE_LOGIN;
	private static final int	COLOR_GRAY          = 0xffcccccc;
	public final NewInputBarUser	inputBarUser;
	public final NewInputBarPsw	inputBarPsw;
	public final NewViewDeclareLaw declareLawView;
	/**
	 * 联系客服文字
	 */
	private final TextView btnKefu;
	/**
	 * 联系客服外层布局
	 */
	private final LinearLayout layoutBottomKefuView;
	private final LinearLayout layoutBottomKefu;
	private final LinearLayout layoutBottomRegView;
	private final LinearLayout layoutBottomReg;
	/**
	 * 帐号注册文字
	 */
	final TextView btnReg;

	/**
	 * 一键注册外层布局
	 */
	private final LinearLayout layoutBottomDemoVeiw;

	/**
	 * 一键注册布局
	 */
	private final LinearLayout layoutBottomDemo;
	/**
	 * 一键注册文字
	 */
	final TextView btnQuickReg;
	/**
	 * Toggles the saved-account dropdown from the arrow button on the account bar, using the
	 * overlay's visibility as the only state.
	 */
	private View.OnClickListener onClickDrop = new View.OnClickListener(){
		@Override
		public void onClick(View v)
		{
			if (isShowingPop()) {
				hidePop();
			} else {
				showPop();
			}
		}
	};
	final RelativeLayout layoutPop;
	final Button btnSubmit;
	private final Button btnPhoneLogin;
	final UserAdapter adapter;
	final ListView lvUser;
	/**
	 * One listener serves every clickable view, which it tells apart by identity comparison; it
	 * returns before dispatching when no OnViewLoginListener is set, so even the submit button
	 * does nothing until setOnLoginViewListener has been called.
	 */
	private View.OnClickListener onClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (mOnLoginViewListener == null)
				return;
			if(v == btnSubmit){
				doSubmit();
			}else if(v == layoutBottomReg){
				// 帐号注册
				mOnLoginViewListener.onClickReg(ViewLogin.this);
			}else if(v == inputBarPsw.btnForPwd){
				// 忘记密码
				mOnLoginViewListener.onForPwd();
			}else if(v == layoutBottomDemo){
				// 一键注册
				mOnLoginViewListener.onClickQuickReg();
			}else if(v == tvKefu){
				// 客服
				mOnLoginViewListener.onClickKefu();
			}else if(v == btnPhoneLogin){
				// The same button means different things by mode: in registration mode (labelled
				// "一键试玩") it asks for quick registration, in login mode it opens the singleton
				// phone login, and in forgot-password mode it does nothing.
				if (type == TYPE_REG) {
					mOnLoginViewListener.onClickQuickReg();
				}else if(type == TYPE_LOGIN){
					NewNormalLoginMean.getInstance().showLogin();
				}
			}else if(v == layoutBottomKefu){
				// 客服
				mOnLoginViewListener.onClickKefu();
			}
		}
	};
	/**
	 * Callbacks the host implements; this view only renders input and forwards events, while
	 * account storage and the actual login or registration happen in the listener.
	 */
	public interface OnViewLoginListener
	{
		void onClickSubmit(ViewLogin viewLogin, int type, String userName, String psw);
		void onClickTemp(final ViewLogin vlLogin);
		void onClickQuickReg();
		void onClickReg2(ViewLogin viewLogin);
		/**
		 * Called on every list refresh; a null or empty result hides the drop button and closes an
		 * open dropdown in checkDropButton.
		 */
		ArrayList<UserInfo> onGetUserList(ViewLogin viewLogin);
		void onDeleteUser(ViewLogin viewLogin, UserInfo user);
		void onClickReg(ViewLogin viewLogin);
		/**
		 * 点忘记密码
		 */
		void onForPwd();
		/**
		 * 联系客服
		 */
		void onClickKefu();
	}
	/**
	 * While either flag is false the fields hold an auto-filled saved account whose password field
	 * shows only PSW_MASK, so the first real edit to either bar raises both flags and clears the
	 * password, forcing the user to type a real one. The mask itself arriving in the password bar
	 * is ignored by the early return. Returns true only for changes on the password bar that this
	 * block handled, false otherwise.
	 */
	private NewInputBar.OnTextChangeListener mOnTextChangeListener = new NewInputBar.OnTextChangeListener()
	{
		@Override
		public boolean onTextChange(final NewInputBar watcher,
									CharSequence s)
		{
			if (!inputBarUser.hasChangeText || !inputBarPsw.hasChangeText){
				//mask 字符不算
				if(watcher==inputBarPsw && PSW_MASK.equals(s.toString())){
					return true;
				}
				inputBarUser.hasChangeText = true;
				// Both flags are raised before the password is cleared, so any change event the
				// clear triggers finds the flags set and skips this block instead of running it
				// again.
				inputBarPsw.hasChangeText = true;//屏蔽掉最后的改变
				inputBarPsw.edtInput.setText("");
				inputBarPsw.btnClear.setVisibility(View.GONE);
				if(watcher==inputBarPsw){
					return true;
				}
			}
			return false;
		}
	};

	/**
	 * Lets the keyboard's Done action on the password field submit exactly as the button does;
	 * other actions are left to default handling by returning false.
	 */
	private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener()
	{

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
		{
			if (actionId == EditorInfo.IME_ACTION_DONE)
			{
				doSubmit();
				return true;
			}
			return false;
		}
	};
	/**
	 * Widgets are built top to bottom into layoutContent; the final fields must all be assigned
	 * before setType runs at the end, because it touches nearly all of them.
	 */
	public ViewLogin(Context context)
	{
		super(context);
		Config.init(context);
		// The back button ends up visible; setTitleImage and setKuText run between the two
		// visibility calls.
		btnBack.setVisibility(View.GONE);
		setTitleImage("账号登录");
		setKuText();
		btnBack.setVisibility(View.VISIBLE);

		LinearLayout ll2 = new LinearLayout(context);
		ll2.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
		((LinearLayout.LayoutParams) ll2.getLayoutParams()).topMargin = Config.dpiToPx(5);
		ll2.setOrientation(LinearLayout.VERTICAL);
		ll2.setGravity(Gravity.CENTER);
		// Both gradient colors are fully transparent, so this only supplies a rounded-corner shape
		// with no visible fill.
		GradientDrawable dw = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				new int[]
						{ 0, 0 });
		dw.setCornerRadius(Config.dpiToPx(3));
		ll2.setBackgroundDrawable(dw);
		layoutContent.addView(ll2);

		inputBarUser = new NewInputBarUser(context);
		inputBarUser.edtInput.setHint("请输入账号/用户名/手机号");
		inputBarUser.ivIcon.setVisibility(View.GONE);
		inputBarUser.edtInput.setHintTextColor(COLOR_GRAY);
		inputBarUser.edtInput.getPaint().setFakeBoldText(false);
		inputBarUser.btnDrop.setOnClickListener(onClickDrop);
		inputBarUser.setOnTextChangeListener(mOnTextChangeListener);
		ll2.addView(inputBarUser.layoutTop);

		//新增卡片
		final LinearLayout cardPswBtn = new LinearLayout(context);
		cardPswBtn.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(-1, -2);
		params3.topMargin = Config.dpiToPx(8);

		inputBarPsw = new NewInputBarPsw(context);
		inputBarPsw.edtInput.setHint("请输入密码");
		inputBarPsw.edtInput.setHintTextColor(COLOR_GRAY);
		inputBarPsw.edtInput.getPaint().setFakeBoldText(false);
		inputBarPsw.ivIcon.setVisibility(View.GONE);
		inputBarPsw.edtInput.setOnEditorActionListener(onEditorActionListener);
		inputBarPsw.setOnTextChangeListener(mOnTextChangeListener);
		inputBarPsw.btnForPwd.setOnClickListener(onClick);
		inputBarPsw.btnForPwd.setGravity(Gravity.CENTER_VERTICAL);
		cardPswBtn.addView(inputBarPsw.layoutTop);

		cardPswBtn.setLayoutParams(params3);
		layoutContent.addView(cardPswBtn);

		/** 按钮  一下布局为规则说明一行,注册狂弹出显示*/
		LinearLayout lyRule = new LinearLayout(context);
		lyRule.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));

		lyRule.setOrientation(LinearLayout.HORIZONTAL);
		lyRule.setPadding(0,Config.dpiToPx(10),0,Config.dpiToPx(3));
		// The password bar goes into its own horizontal row with an 8 dp top gap, separate from
		// the account bar's container.
		declareLawView = new NewViewDeclareLaw(context,"1",12,10);
		RelativeLayout.LayoutParams paramscc = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lyRule.addView(declareLawView.getView(),paramscc);
		LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutContent.addView(lyRule);

		LinearLayout ll3 = new LinearLayout(context);
		LinearLayout.LayoutParams p3 = new LinearLayout.LayoutParams(-1, Config.dpiToPx(45));
		p3.topMargin = Config.dpiToPx(1);
		ll3.setLayoutParams(p3);
		ll3.setOrientation(LinearLayout.HORIZONTAL);
		ll3.setGravity(Gravity.CENTER);
		ll3.setPadding(0, 0, 0, 0);
		layoutContent.addView(ll3);

		Button btnAccountReg = new Button(context);
		LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(-1, Config.dpiToPx(35));
		p2.weight = 1;
		p2.rightMargin = Config.dpiToPx(13);
		btnAccountReg.setLayoutParams(p2);
		btnAccountReg.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(20));
		btnAccountReg.setTextColor(0xffa9a9a9);
		btnAccountReg.setText("帐号注册");
		btnAccountReg.setPadding(0, 0, 0, 0);
		GradientDrawable db = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				new int[]
						{ 0xffffffff, 0xffffffff });
		GradientDrawable db2 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				new int[]
						{ 0xffe8e4e4, 0xffe8e4e4 });
		db.setStroke(Config.dpiToPx(1), InputBar.COLOR_LINE);
		db.setCornerRadius(Config.dpiToPx(3));
		db2.setCornerRadius(Config.dpiToPx(3));
		btnAccountReg.setBackgroundDrawable(Config.getDrawable(db, db2));
		btnAccountReg.setVisibility(View.GONE);

		btnSubmit = new Button(context);
		LinearLayout.LayoutParams p5 = new LinearLayout.LayoutParams(-1, Config.dpiToPx(30));
		p5.leftMargin=Config.dpiToPx(60);
		p5.rightMargin=Config.dpiToPx(60);
		btnSubmit.setLayoutParams(p5);
		btnSubmit.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(14));
		btnSubmit.setTextColor(0xffffffff);
		// The submit button is drawn from an image asset rather than text; setType swaps the asset
		// per mode.
		Drawable d2 = Config.getDrawable("new_base_login_btn_do_login.png","new_base_login_btn_do_login.png",android.R.attr.state_checked);
		btnSubmit.setBackgroundDrawable(d2);
		btnSubmit.setOnClickListener(onClick);
		ll3.addView(btnSubmit);

		btnPhoneLogin = new Button(context);
		LinearLayout.LayoutParams p6 = new LinearLayout.LayoutParams(-1, Config.dpiToPx(30));
		p6.weight = 1;
		p6.leftMargin = Config.dpiToPx(8);
		btnPhoneLogin.setLayoutParams(p6);
		btnPhoneLogin.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(14));
		btnPhoneLogin.setTextColor(0xffffffff);
		btnPhoneLogin.setText("手机号登录");
		btnPhoneLogin.setPadding(0, 0, 0, 0);
		GradientDrawable db3 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				new int[]
						{ 0xe6157cf8, 0xe6157cf8 });
		GradientDrawable db4 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				new int[]
						{ 0xff157cf8, 0xff157cf8 });
		// A 30 dp corner radius on a 30 dp high button turns its ends into full semicircles; db3
		// and db4 differ only in alpha.
		db3.setCornerRadius(Config.dpiToPx(30));
		db4.setCornerRadius(Config.dpiToPx(30));
		btnPhoneLogin.setBackgroundDrawable(Config.getDrawable(db3, db4));
		btnPhoneLogin.setOnClickListener(onClick);

		/**  底部标签 一键注册、帐号注册、联系客服*/
		LinearLayout layoutBottom3 = new LinearLayout(context);
		layoutBottom3.setOrientation(LinearLayout.HORIZONTAL);
		layoutBottom3.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
		layoutContent.addView(layoutBottom3);

		/** 左侧标签 一键注册 */
		layoutBottomDemoVeiw = new LinearLayout(context);
		layoutBottomDemo = new LinearLayout(context);
		layoutBottomDemo.setOrientation(LinearLayout.HORIZONTAL);
		layoutBottomDemo.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams p7 = new LinearLayout.LayoutParams(-2, -2);
		p7.topMargin = Config.dpiToPx(10);
		p7.weight = 1;
		LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(-2, -2);
		params5.width = Config.dpiToPx(18);
		params5.height = Config.dpiToPx(18);
		GradientDrawable db5 =
				new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0,0});
		db5.setCornerRadius(Config.dpiToPx(50));
		db5.setStroke(Config.dpiToPx(1), InputBar.COLOR_LINE);
		ImageView iv5 = new ImageView(context);
		iv5.setImageDrawable(Config.getDrawable("base_login_btn_demo_new.png"));
		layoutBottomDemo.addView(iv5, params5);
		btnQuickReg = new TextView(context);
		btnQuickReg.setLayoutParams(new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		btnQuickReg.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(12));
		btnQuickReg.setTextColor(Config.getColorStateList(0xffb8b8b8, 0xffb8b8b8));
		btnQuickReg.setText("一键注册");
		btnQuickReg.setPadding(Config.dpiToPx(3), Config.dpiToPx(0),
				Config.dpiToPx(0), Config.dpiToPx(0));
		layoutBottomDemo.addView(btnQuickReg);
		layoutBottomDemo.setOnClickListener(onClick);
		layoutBottomDemoVeiw.addView(layoutBottomDemo);
		layoutBottom3.addView(layoutBottomDemoVeiw, p7);

		layoutBottomRegView = new LinearLayout(context);
		layoutBottomRegView.setGravity(Gravity.RIGHT);
		layoutBottomReg = new LinearLayout(context);
		layoutBottomReg.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams p8 = new LinearLayout.LayoutParams(-2, -2);
		p8.weight = 1;
		p8.topMargin = Config.dpiToPx(10);
		LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams(-2, -2);
		params6.width = Config.dpiToPx(18);
		params6.height = Config.dpiToPx(18);
		GradientDrawable db6 =
				new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0,0});
		db6.setCornerRadius(Config.dpiToPx(50));
		db6.setStroke(Config.dpiToPx(1), InputBar.COLOR_LINE);
		ImageView iv6 = new ImageView(context);
		iv6.setImageDrawable(Config.getDrawable("base_login_btn_reg_new.png"));
		layoutBottomReg.addView(iv6, params6);
		TextView tvBottomKuang = new TextView(context);
		tvBottomKuang.setLayoutParams(new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		tvBottomKuang.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(12));
		tvBottomKuang.setTextColor(Config.getColorStateList(0xffb8b8b8, 0xffb8b8b8));
		tvBottomKuang.setText("帐号注册");
		tvBottomKuang.setPadding(Config.dpiToPx(3), Config.dpiToPx(0),
				Config.dpiToPx(0), Config.dpiToPx(0));
		layoutBottomReg.addView(tvBottomKuang);
		// btnReg and btnKefu keep references to the text views so setType can hide the labels as
		// well as their containers.
		btnReg = tvBottomKuang;
		layoutBottomReg.setOnClickListener(onClick);
		layoutBottomRegView.addView(layoutBottomReg);

		layoutBottom3.addView(layoutBottomRegView, p8);

		layoutBottomKefuView = new LinearLayout(context);
		layoutBottomKefuView.setGravity(Gravity.RIGHT);
		layoutBottomKefu = new LinearLayout(context);
		layoutBottomReg.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams p9 = new LinearLayout.LayoutParams(-2, -2);
		p9.weight = 1;
		p9.topMargin = Config.dpiToPx(10);
		LinearLayout.LayoutParams params7 = new LinearLayout.LayoutParams(-2, -2);
		params7.width = Config.dpiToPx(18);
		params7.height = Config.dpiToPx(18);
		GradientDrawable db7 =
				new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0,0});
		db7.setCornerRadius(Config.dpiToPx(50));
		db7.setStroke(Config.dpiToPx(1), InputBar.COLOR_LINE);
		ImageView iv7 = new ImageView(context);
		iv7.setBackgroundDrawable(db6);
		iv7.setImageDrawable(Config.getDrawable("base_login_btn_contact_new.png"));
		layoutBottomKefu.addView(iv7, params7);
		tvBottomKuang = new TextView(context);
		tvBottomKuang.setLayoutParams(new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		tvBottomKuang.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(12));
		tvBottomKuang.setTextColor(Config.getColorStateList(0xffb8b8b8, 0xffb8b8b8));
		tvBottomKuang.setText("联系客服");
		tvBottomKuang.setPadding(Config.dpiToPx(3), Config.dpiToPx(0),
				Config.dpiToPx(0), Config.dpiToPx(0));
		layoutBottomKefu.addView(tvBottomKuang);
		btnKefu = tvBottomKuang;

		layoutBottomKefu.setOnClickListener(onClick);
		layoutBottomKefuView.addView(layoutBottomKefu);

		layoutBottom3.addView(layoutBottomKefuView, p9);
		TextView tv3 = new TextView(context);
		RelativeLayout.LayoutParams p3_ = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		p3_.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		tv3.setLayoutParams(p3_);
		tv3.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(15));
		tv3.setTextColor(Config.getColorStateList(0xff2ab5f5, 0xff0082be));
		Spannable ss = new SpannableString("请使用 手机号注册");
		ForegroundColorSpan fcs = new ForegroundColorSpan(InputBar.COLOR_LINE);
		// Colors the first three characters with the line color while the rest uses the state list
		// set above.
		ss.setSpan(fcs, 0, 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		tv3.setText(ss);
		tv3.setPadding(0, Config.dpiToPx(15), Config.dpiToPx(0),
				Config.dpiToPx(15));

		/* 账号下拉显示View */
		layoutPop = new RelativeLayout(context);
		layoutPop.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
		layoutPop.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				hidePop();
			}
		});
		RelativeLayout rl = new RelativeLayout(context);
		RelativeLayout.LayoutParams p_rl = new RelativeLayout.LayoutParams(
				-1, -2);
		// Places the list directly under the account bar: one bar height plus the content's own
		// top margin.
		p_rl.topMargin = Config.dpiToPx(InputBar.BAR_HEIGHT)
				+ ((RelativeLayout.LayoutParams) layoutContent.getLayoutParams()).topMargin;
		// Fixed height of 138 dp through ViewFrame's dpToPx, so longer account lists scroll inside
		// it.
		p_rl.height = dpToPx(138);
		p_rl.leftMargin = Config.dpiToPx(FRAME_PADDING_LEFT);
		p_rl.rightMargin = Config.dpiToPx(FRAME_PADDING_RIGHT);
		rl.setLayoutParams(p_rl);
		GradientDrawable bkGd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				new int[]
						{ 0xffffffff, 0xffffffff });
		bkGd.setStroke(Config.dpiToPx(1), InputBar.COLOR_LINE);
		rl.setBackgroundDrawable(bkGd);
		int padding = dpToPx(1);
		rl.setPadding(padding, padding, padding, padding);
		layoutPop.addView(rl);

		layoutFrame.addView(layoutPop);
		layoutPop.setVisibility(View.GONE);

		// The delete icons are static and loaded once, then shared by every ViewLogin and every
		// row of the list.
		if (bgDel == null)
		{
			bgDel = Config.getDrawable("base_login_btn_del.png");
			bgDelPressed = Config.getDrawable("base_login_btn_del_pressed.png");
		}

		ListView lv = new ListView(context);
		lv.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
		adapter = new UserAdapter();
		lv.setAdapter(adapter);
		lv.setDivider(new ColorDrawable(0xffdadada));
		lv.setDividerHeight(Config.dpiToPx(1));
		lv.setCacheColorHint(0);
		lv.setFadingEdgeLength(0);
		lv.setScrollingCacheEnabled(false);
		lv.setFooterDividersEnabled(false);
		rl.addView(lv);
		lvUser = lv;
		// Applies the default login mode last, after every widget setType touches exists.
		setType(TYPE_LOGIN);
	}
	/**
	 * Reloads the saved accounts and shows the drop arrow only when at least one exists; when the
	 * list becomes empty an open dropdown is also closed so no empty overlay remains.
	 */
	public void checkDropButton()
	{
		loadUserList();
		if (mUserList == null ||mUserList.size() == 0 )
		{
			inputBarUser.btnDrop.setVisibility(View.GONE);
			if (isShowingPop())
			{
				hidePop();
			}
		} else
		{
			inputBarUser.btnDrop.setVisibility(View.VISIBLE);
		}
	}
	private void setKuText(){
		tvKefu.setVisibility(View.VISIBLE);
		tvKefu.setOnClickListener(onClick);
	}
	/**
	 * Builds one line per saved account as formatted timestamp, suid and username separated by
	 * tabs, and shows them in a dialog; the pattern has no zero padding, so nine seconds prints as
	 * "9". Nothing is shown for a null or empty list.
	 */
	private void showUserList()
	{
		if (mUserList != null && mUserList.size() > 0)
		{
			SimpleDateFormat sdf = new SimpleDateFormat("y-M-d H:m:s", Locale.getDefault());
			{
				String msg = "";
				for (UserInfo user2 : mUserList)
				{
					msg += "\n" + sdf.format(new Date(Long.valueOf(user2.timestamp))) + "\t\t" + user2.suid + "\t\t"
							+ user2.username;
				}
				MsgUtil.showDialog(getContext(), "", msg);
			}
		}
	}


	public int getType()
	{
		return type;
	}

	/**
	 * Each branch changes only the views it names; anything not listed keeps the state left by the
	 * previous call, so the final look depends on the order of mode switches.
	 */
	public void setType(int type)
	{
		this.type = type;
		inputBarPsw.type = type;
		if (type == TYPE_REG)
		{
			setTitleImage("账号注册");
			Drawable d2 = Config.getDrawable("new_base_login_btn_do_reg.png","new_base_login_btn_do_reg.png",android.R.attr.state_checked);
			btnSubmit.setBackgroundDrawable(d2);
			btnPhoneLogin.setText("一键试玩");
			declareLawView.setVisibility(View.VISIBLE);

			inputBarUser.btnDrop.setVisibility(View.GONE);
			inputBarUser.edtInput.setHint("账号（3-20个字符）");
			inputBarPsw.edtInput.setHint("密码（6-20个字符）");
			inputBarPsw.tgbPsw.setChecked(true);//密码注册不用切换密码显示隐藏
			inputBarPsw.btnLine.setVisibility(View.GONE);
			inputBarPsw.btnForPwd.setVisibility(View.GONE);
			//去掉以下功能显示项
			layoutBottomDemo.setVisibility(View.GONE);
			layoutBottomReg.setVisibility(View.GONE);
			layoutBottomKefu.setVisibility(View.GONE);
			btnQuickReg.setVisibility(View.GONE);
			btnReg.setVisibility(View.GONE);
			btnKefu.setVisibility(View.GONE);

		}else if(type==TYPE_Forget_Password){
			setTitleImage("忘记密码");
			Drawable d2 = Config.getDrawable("new_base_login_btn_find_password.png","new_base_login_btn_find_password.png",android.R.attr.state_checked);
			btnSubmit.setBackgroundDrawable(d2);
			declareLawView.setVisibility(View.VISIBLE);

			inputBarUser.btnDrop.setVisibility(View.GONE);
			inputBarUser.edtInput.setHint("用户名");
			inputBarPsw.edtInput.setHint("密码");
			inputBarPsw.tgbPsw.setChecked(true);//密码注册不用切换密码显示隐藏

			inputBarPsw.btnLine.setVisibility(View.GONE);
			inputBarPsw.btnForPwd.setVisibility(View.GONE);
			//去掉以下功能显示项
			layoutBottomKefu.setVisibility(View.GONE);
			btnReg.setVisibility(View.GONE);
			btnQuickReg.setVisibility(View.GONE);
			btnKefu.setVisibility(View.GONE);
		}else
		{
			setTitleImage("账号登录");

			btnPhoneLogin.setText("手机号登录");

			btnQuickReg.setVisibility(View.VISIBLE);
			btnReg.setVisibility(View.VISIBLE);
			btnKefu.setVisibility(View.VISIBLE);
			layoutBottomDemo.setVisibility(View.VISIBLE);
			layoutBottomReg.setVisibility(View.VISIBLE);
			layoutBottomKefu.setVisibility(View.VISIBLE);
			inputBarPsw.btnLine.setVisibility(View.VISIBLE);
			inputBarPsw.btnForPwd.setVisibility(View.VISIBLE);

			declareLawView.setVisibility(View.GONE);
			inputBarUser.btnDrop.setVisibility(View.VISIBLE);
			inputBarUser.edtInput.setHint("请输入账号/用户名/手机号");
			inputBarPsw.edtInput.setHint("请输入密码");
		}
	}

	/**
	 * Only for a re-login: fills the inputs with the first account the listener returns, so that
	 * list's order decides the default account.
	 */
	public void loadDefaultUser(boolean isReLogin)
	{
		if (!isReLogin)
		{
			return;
		}
		loadUserList();
		if (mUserList != null && mUserList.size() > 0)
		{
			setAutoUserToInputBar(mUserList.get(0));
		}
	}

	/**
	 * Guarded by the GONE check, so repeated calls do nothing; reloading before
	 * notifyDataSetChanged makes the list show the latest saved accounts, and the keyboard is
	 * hidden so it does not cover the dropdown.
	 */
	private void showPop()
	{
		if (layoutPop.getVisibility() == View.GONE)
		{
			loadUserList();
			adapter.notifyDataSetChanged();
			layoutPop.setVisibility(View.VISIBLE);
			inputBarUser.btnDrop.setImageDrawable( inputBarUser.drawableUp);
			hideImm(inputBarUser.edtInput);
		}
	}

	/**
	 * Also restores the down-arrow icon; it is public so the host can close the dropdown from
	 * outside.
	 */
	public void hidePop()
	{
		if (layoutPop.getVisibility() == View.VISIBLE)
		{
			layoutPop.setVisibility(View.GONE);
			inputBarUser.btnDrop.setImageDrawable(inputBarUser.drawableDown);
		}
	}

	protected boolean isShowingPop()
	{
		return layoutPop.getVisibility() == View.VISIBLE;
	}

	/**
	 * Reports TYPE_AUTO only when both flags are false, the state setAutoUserToInputBar leaves
	 * after filling a saved account that has a token. Example: pick such an account and tap
	 * submit, and t is 3 with the password argument being PSW_MASK; type any character first and t
	 * becomes the current type, 1 in login mode. Both fields are trimmed and nothing is sent
	 * without a listener.
	 */
	public void doSubmit()
	{
		if (mOnLoginViewListener != null)
		{
			int t = type;
			if (!inputBarUser.hasChangeText && !inputBarPsw.hasChangeText)
			{
				t = TYPE_AUTO;
			}
			mOnLoginViewListener.onClickSubmit(this, t,
					inputBarUser.edtInput.getText().toString().trim(),
					inputBarPsw.edtInput.getText().toString().trim());
		}
	}

	private OnViewLoginListener mOnLoginViewListener = null;
	private ArrayList<UserInfo> mUserList = null;

	public void setOnLoginViewListener(OnViewLoginListener l)
	{
		mOnLoginViewListener = l;
	}

	/**
	 * Reads mUserList directly, so callers must reload the list and then call notifyDataSetChanged
	 * to keep the count and the rows consistent.
	 */
	private class UserAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return mUserList == null ? 0 : mUserList.size();
		}

		@Override
		public Object getItem(int position)
		{
			// Returns the position itself rather than the UserInfo; rows get their account from
			// ListItem.user instead.
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Rows are recycled: a new ListItem stores itself as the tag of its root view, and a
			// recycled convertView yields its holder back through that tag.
			ListItem holder;
			View ret = null;
			if (convertView == null)
			{
				holder = new ListItem(lvUser.getContext());
				ret = holder.layoutItem;
				ret.setTag(holder);
			} else
			{
				holder = (ListItem) convertView.getTag();
				ret = convertView;
			}
			// Reset first so a recycled row whose position is past the end of the list carries no
			// stale account for the click handlers.
			holder.user = null;
			if (mUserList != null && position < mUserList.size())
			{
				UserInfo user = mUserList.get(position);
				holder.tvName.setText(user.username);
				holder.user = user;
			}
			return ret;
		}
	}

	/**
	 * The row root's tag is its ListItem; the dropdown closes before the selected account fills
	 * the inputs, and a row with a null user clears the password field.
	 */
	private View.OnClickListener onClickUser = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			ListItem l = (ListItem) v.getTag();
			hidePop();
			if (l != null)
				setAutoUserToInputBar(l.user);
		}
	};

	/** 正在自动登录的用户 **/
	private UserInfo curUserOnInputBarForAuto = null;

	/**
	 * Remembers the chosen account, then fills the inputs. When it has a non-empty autoStr the
	 * password shows PSW_MASK and both flags are cleared, so the next submit is TYPE_AUTO; without
	 * one the password is emptied and must be typed. A null user only empties the password.
	 */
	private void setAutoUserToInputBar(UserInfo user)
	{
		curUserOnInputBarForAuto = user;
		if(null==user){
			inputBarPsw.edtInput.setText("");
		}else{

			inputBarUser.edtInput.setText(user.username);
			if(!TextUtils.isEmpty(user.autoStr)){ // token 存在
				inputBarPsw.edtInput.setText(PSW_MASK);
				// Flags are cleared after both setText calls so that any change handling those
				// calls trigger cannot leave them raised.
				inputBarUser.hasChangeText = false;
				inputBarPsw.hasChangeText = false;
			}else{
				inputBarPsw.edtInput.setText("");
				inputBarUser.edtInput.clearFocus();
			}
		}
	}
	/**
	 * checkDropButton reloads the list again itself; the adapter is then notified so the open
	 * dropdown matches the new data.
	 */
	public void updateUsers()
	{
		loadUserList();
		checkDropButton();
		((BaseAdapter) lvUser.getAdapter()).notifyDataSetChanged();
	}

	/**
	 * Holds one dropdown row: its account, a name label and a delete button; both the row root and
	 * the delete button carry this holder as their tag.
	 */
	private class ListItem
	{
		UserInfo		user	= null;

		final FrameLayout	layoutItem;
		final TextView tvName;
		final ImageButton ibDel;

		ListItem(Context ctx)
		{
			layoutItem = new FrameLayout(ctx);
			layoutItem.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, Config.dpiToPx(InputBar.BAR_HEIGHT)));
			layoutItem.setBackgroundDrawable(Config.getDrawable(
					new ColorDrawable(0x00000000), new ColorDrawable(0xffeeeeee)));
			TextView tvt = new TextView(ctx);
			FrameLayout.LayoutParams lp_tvt = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			lp_tvt.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			lp_tvt.leftMargin = Config.dpiToPx(15);
			tvt.setLayoutParams(lp_tvt);
			tvt.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(16));
			tvt.setTextColor(0xff1f1f1f);
			tvt.setText("UserName");
			tvName = tvt;
			layoutItem.addView(tvName);
			layoutItem.setOnClickListener(onClickUser);
			layoutItem.setTag(this);
			{
				int padding = Config.dpiToPx(15);
				int padding2x = padding * 2;
				ImageButton ib;
				ib = new ImageButton(ctx);
				// The button is 2 × 15 + 10 = 40 dp square with 15 dp padding on each side,
				// leaving a 10 dp icon; a right margin of 23 − 15 = 8 dp puts the icon's edge 23
				// dp from the row's right side while keeping a larger tap area.
				ib.setLayoutParams(new FrameLayout.LayoutParams(
						padding2x + Config.dpiToPx(10), padding2x
						+ Config.dpiToPx(10)));
				((FrameLayout.LayoutParams) ib.getLayoutParams()).rightMargin = Config.dpiToPx(23) - padding;
				((FrameLayout.LayoutParams) ib.getLayoutParams()).gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
				ib.setBackgroundDrawable(null);
				ib.setScaleType(ImageView.ScaleType.FIT_XY);
				ib.setImageDrawable(Config.getDrawable(bgDel, bgDelPressed));
				ib.setPadding(padding, padding, padding, padding);
				ibDel = ib;
				ibDel.setTag(this);
				layoutItem.addView(ibDel);
				ibDel.setOnClickListener(onClickDel);
			}
		}
	}

	/**
	 * Asks for confirmation before deleting. On confirm the listener removes the account, the
	 * account field is cleared if it still holds that username, and the list, drop arrow and
	 * adapter are refreshed; cancel only closes the dialog. It reads item.user.username when
	 * building the message, so the row must hold an account.
	 */
	private View.OnClickListener onClickDel = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			final ListItem item = (ListItem) v.getTag();
			AlertDialog.Builder builder = MsgUtil.getAlertDialogBuilder(getContext());
			builder.setTitle("帐号删除");
			builder.setMessage("确定删除帐号 " + item.user.username + "?");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
					if (mOnLoginViewListener != null)
					{
						mOnLoginViewListener.onDeleteUser(ViewLogin.this, item.user);
						// Appending an empty string turns the field text into a plain String
						// before the comparison with the username.
						if ((inputBarUser.edtInput.getText().toString() + "").equals(item.user.username)){
							inputBarUser.edtInput.setText("");
						}
					}
					loadUserList();
					checkDropButton();
					((BaseAdapter) lvUser.getAdapter()).notifyDataSetChanged();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			});

			builder.show();
		}
	};

	/**
	 * With no listener, the previous list stays as it is, which is null before the first
	 * successful load.
	 */
	private void loadUserList()
	{
		if (mOnLoginViewListener != null)
			mUserList = mOnLoginViewListener.onGetUserList(ViewLogin.this);
	}
	/**
	 * Placeholder text shown in the password field for accounts that log in by token; the text
	 * listener compares against it by exact equality, so changing it here changes that check too.
	 */
	protected String PSW_MASK = "*****************";

	/**
	 * ListPop delete btn
	 */
	private static Drawable bgDel = null, bgDelPressed = null;

	/**
	 * Sets the login account and password.
	 *
	 * @param account
	 *            the account
	 * @param pwd
	 *            the pwd
	 */
	public void setLoginAccountAndPwd(String account, String pwd) {
		// Any empty account leaves the inputs untouched; after filling both fields the password
		// toggle is checked and the saved-account list and dropdown are refreshed.
		if (TextUtils.isEmpty(account)) {
			return;
		}
		if (inputBarUser.edtInput == null) {
			return;
		}
		if (inputBarPsw.edtInput == null) {
			return;
		}
		if (inputBarPsw.tgbPsw == null) {
			return;
		}
		inputBarUser.edtInput.setText(account);
		inputBarPsw.edtInput.setText(pwd);
		inputBarPsw.tgbPsw.setChecked(true);
		updateUsers();
	}

	/**
	 * 保存登录视图.
	 *
	 * @param view
	 *            the view group to capture
	 * @param act
	 *            the instance of android.content.Context
	 * @param name
	 *            the name
	 */
	public void saveLoginView(ViewGroup view, Context act, String name) {
		// Measuring with UNSPECIFIED specs lets the view take its natural size, and layout at that
		// size must happen before the drawing cache can hold content.
		view.setDrawingCacheEnabled(true);
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

		// Copies the cache into a new bitmap before the cache is disabled, because disabling it
		// can release the cached bitmap.
		Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
		view.setDrawingCacheEnabled(false);
		saveImageQ(act,bitmap,name);
	}

	/**
	 * 通知图库更新图片
	 *
	 * @param context 上下文
	 * @param file    要更新的文件
	 */
	private void updateImgae(Context context, File file) {
		// Broadcasts a media-scanner request for the file so gallery apps pick up the new image.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		intent.setData(Uri.fromFile(file));
		context.sendBroadcast(intent);
	}

	/**
	 * 保存图库，文件名为“游戏账号：账号_当前时间的时间戳.jpg”
	 *
	 * @param context 上下文
	 * @param name    游戏账号
	 * @param post    保存的图片
	 */
	private void saveImageToAlbum(Context context, String name, Bitmap post) {
		// Returns quietly on a null context, empty name or null bitmap. The file goes in the
		// external storage root, named from a fixed prefix, the account name and the current
		// milliseconds; the path is passed through Ut.transformPathToLegal and logged before and
		// after.
		if (context == null || TextUtils.isEmpty(name) || post == null) {
			return;
		}
		// 保存地址
		String fileURL = Environment.getExternalStorageDirectory() + File.separator + "游戏账号：" + name + "_" + System.currentTimeMillis() + ".jpg";
		LocalLogUtils.e("游戏账号图片路径转换前=" + fileURL, false);
		fileURL = Ut.transformPathToLegal(context, fileURL);
		LocalLogUtils.e("游戏账号图片路径转换后=" + fileURL, false);
		File file = new File(fileURL);
		// An existing file is deleted first; if that deletion fails, the exists check below is
		// still true and nothing is written.
		if (file.exists()) {
			FileUtils.deleteQuietly(file);
		}
		if (!file.exists()) {
			OutputStream outputStream = null;
			try {
				if (!file.exists()) {
					file.createNewFile();
				}
				outputStream = new FileOutputStream(file);
				// Writes PNG data; for PNG the quality argument of 100 has no effect because the
				// format is lossless. Exceptions are printed and swallowed, and the stream is
				// flushed and closed in finally whether or not writing succeeded.
				post.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
				updateImgae(context, file);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (outputStream != null) {
					try {
						outputStream.flush();
						outputStream.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

    /**
     * Android Q 保存图片到本地
     */
    public static void saveImageQ(Context mContext, Bitmap mSaveBitmap, String mFileName) {
        // Appends the current milliseconds to the title so repeated saves for one account get
        // different names, then inserts the bitmap through the content resolver with no
        // description; the returned URI is not used.
        Long timeStamp = System.currentTimeMillis();
        LocalLogUtils.e("Android10保存图片=" + mFileName, false);
        //文件保存名字
        mFileName = mFileName  + "_" + timeStamp;
        MediaStore.Images.Media.insertImage(mContext.getContentResolver(), mSaveBitmap, mFileName, null);
    }

}
