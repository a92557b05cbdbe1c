/*
 * Builds a rounded white dialog view that tells the user real-name details are needed, with a
 * title, a message and optional Cancel and Confirm buttons. The constructor calls initView, which
 * runs the init steps in a set order: initTop makes the outer layout and the inner content layout,
 * initTitle and initMainText fill the content layout, and initButton and initBlank hang a button
 * row and a spacer under it. Both the button row and the spacer start hidden, so switchMode must
 * be called to show one of them. Clicks go through one listener to overridable hook methods that
 * do nothing here, and the setters change the texts after construction.
 */
package com.sysaro.sdk.ui.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysaro.sdk.ui.Config;
import com.sysaro.sdk.ui.TopLineView;

/**
 * 实名认证 界面(充值页面)
 */
public class ViewRealNameTip extends ViewBase {

	/**
	 * Root view returned by getView; every other view hangs under it, directly or through
	 * mLayoutMain.
	 */
	private RelativeLayout mLayoutAll = null;
	private ImageView mCloseBtn = null;
	
	/**
	 * Fixed view ids that let RelativeLayout rules (BELOW) find siblings; the same id must be set
	 * on the view and used in the rule, or the rule has no anchor.
	 */
	private int topline_id = 10001;
	private int title_id = 10002;
	private int mainText_id = 10003;
	private int main_id = 10004;
	private int divideline_id = 10005;  
	
	/**
	 * Initial texts read only during initView; changing them later has no effect unless it goes
	 * through the setters below.
	 */
	private String title = "SMinsss";
	private String message = "您未填写真实姓名及身份证号码，无法充值。请先完善身份信息。您未填写真实姓名及身份证号码，无法充值。请先完善身份信息";
	private String cancelText = "取消";
	private String confirmText = "编辑身份信息";
	
	private TextView mTitleTv;
	private TextView mMainTv;
	private TextView mCancelBtn;
	private TextView mConfirmBtn;
	
	private RelativeLayout mLayoutMain;
	
	private RelativeLayout mBtnLayout;
	private View mBlankView;
	
	/**
	 * Values accepted by switchMode; any other value leaves visibility unchanged.
	 */
	public static final int MODE_NO_BUTTON = 1;
	public static final int MODE_TWO_BUTTON = 2;
	
	/**
	 * Shared by the close, cancel and confirm views and told apart by reference, so each view must
	 * be the same instance stored in its field.
	 */
	private View.OnClickListener mOnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			if(mCloseBtn == v) {
				onClickClosetButton();
			} else if(mCancelBtn == v) {
				onClickCancelButton();
			} else if(mConfirmBtn == v){
				onClickConfirmButton();
			}
			
		}
	};
	

	/**
	 * initView runs here, so the setters and switchMode can be used as soon as construction ends.
	 */
	public ViewRealNameTip(Context context) {
		super(context);
		initView();
	}
	
	/**
	 * Order matters: initTop must create mLayoutAll and mLayoutMain first, because the later steps
	 * add children to them.
	 */
	private void initView() {
		//--主界面布局
		mLayoutAll = new RelativeLayout(context);

		initTop();
		
		initTitle();

		initMainText();
		
		initButton();
		
		initBlank();
		
	}
	
	/**
	 * The same corner radius is used for the white background and the top strip, so the strip
	 * follows the rounded top corners.
	 */
	private void initTop(){
		int concer = Config.dpiToPx(5);
		
		GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xFFFFFFFF, 0xFFFFFFFF});
		gd.setCornerRadius(concer);

		mLayoutAll.setBackgroundDrawable(gd);
		
		//--顶部的条
		TopLineView topLine = new TopLineView(context);
		topLine.setId(topline_id);
		topLine.setConner(concer);
		topLine.setColor(0xFFFF7800);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The strip height is a third of the corner radius with integer division, e.g. a radius of
		// 15 px gives a 5 px strip.
		lp.height = concer/3;
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		
		mLayoutAll.addView(topLine, lp);
		
		//--主界面内容布局
		mLayoutMain = new RelativeLayout(context);
		// Horizontal padding only, so the title and message are inset at the sides while the title
		// still starts near the strip.
		mLayoutMain.setPadding(Config.dpiToPx(12), 0, Config.dpiToPx(12), 0);
		
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.BELOW, topline_id);
		// This id is the anchor that the button row and the blank spacer use to sit below the
		// content.
		mLayoutMain.setId(main_id);
		
		mLayoutAll.addView(mLayoutMain, lp);
	}
	
	/**
	 * Puts the title and close button in one row layout, which becomes the first child of
	 * mLayoutMain.
	 */
	private void initTitle(){
		
		RelativeLayout tmpLayout = new RelativeLayout(context);
		// The message text is placed BELOW this id, so the row layout, not the title text, carries
		// it.
		tmpLayout.setId(title_id);
		//--标题
		TextView titleTv = new TextView(context);
		titleTv.setTextColor(0xFF000000);
		titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(17));
		titleTv.setText(title);
		titleTv.setGravity(Gravity.CENTER);
		titleTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		titleParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		tmpLayout.addView(titleTv, titleParams);
		mTitleTv = titleTv;
		
		//--关闭按钮
		mCloseBtn = new ImageView(context);
		mCloseBtn.setImageDrawable(Config.getDrawableWithPressed("btn_close_pressed.png",
				"btn_close.png"));
		
		mCloseBtn.setPadding(Config.dpiToPx(4), Config.dpiToPx(4),
				Config.dpiToPx(0), Config.dpiToPx(4));
		
		mCloseBtn.setOnClickListener(mOnClick);
		
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.width = Config.dpiToPx(30);
		lp.height = Config.dpiToPx(30);
		// The negative right margin pushes the close button past the row's right edge by the same
		// amount as its left padding.
		lp.setMargins(0, 0, -Config.dpiToPx(4), 0);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		
		tmpLayout.addView(mCloseBtn, lp);
		
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, Config.dpiToPx(2), 0, 0);
		// No position rule is added, so the row sits at the top of mLayoutMain, just under the
		// strip.
		mLayoutMain.addView(tmpLayout, lp);
	}
	
	private void initMainText(){
		
		TextView main = new TextView(context);
		main.setId(mainText_id);
		main.setTextColor(0xFF000000);
		main.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(17));
		main.setText(message);
		mMainTv = main;
		RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Anchors the message under the title row; without title_id set in initTitle the message
		// would overlap it.
		mainParams.addRule(RelativeLayout.BELOW, title_id);
		mainParams.setMargins(0, Config.dpiToPx(7), 0, 0);
		
		mLayoutMain.addView(main, mainParams);
		
	}
	
	/**
	 * Builds a grey divider and a horizontal pair of Cancel and Confirm texts split by a thin
	 * vertical line.
	 */
	private void initButton(){
		RelativeLayout btnLayout = new RelativeLayout(context);
		
		RelativeLayout.LayoutParams lp = null;
		
		View divideLine = new View(context);
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.height = Config.dpiToPx(1);
		divideLine.setBackgroundColor(0xFFB8B8B8);
		divideLine.setId(divideline_id);
		btnLayout.addView(divideLine, lp);
		
		LinearLayout hBtn = new LinearLayout(context);
		hBtn.setOrientation(LinearLayout.HORIZONTAL);
		
		TextView btn = new TextView(context);
		btn.setPadding(0, Config.dpiToPx(8), 0, Config.dpiToPx(8));
		btn.setText(cancelText);
		btn.setGravity(Gravity.CENTER);
		btn.setTextColor(Config.getColorStateList(0xFF000000,
				0xFF2D332A));
		btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(17));
		mCancelBtn = btn;
		mCancelBtn.setOnClickListener(mOnClick);
		// Width 0 with weight 1 on both buttons makes them share the row width equally, whatever
		// their text length.
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT );
		llp.weight = 1;
		hBtn.addView(btn, llp);
		
		//--中间竖条
		View vLine = new View(context);
		// MATCH_PARENT height makes the divider as tall as the button row.
		llp = new LinearLayout.LayoutParams(Config.dpiToPx(1), LinearLayout.LayoutParams.MATCH_PARENT);
		vLine.setBackgroundColor(0xFFB8B8B8);
		hBtn.addView(vLine, llp);
		
		btn = new TextView(context);
		btn.setPadding(0, Config.dpiToPx(8), 0, Config.dpiToPx(8));
		btn.setText(confirmText);
		btn.setGravity(Gravity.CENTER);
		btn.setTextColor(Config.getColorStateList(0xFFFF7800,
				0xFFEC6F00));
		btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(17));
		mConfirmBtn = btn;
		mConfirmBtn.setOnClickListener(mOnClick);
		llp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		llp.weight = 1;
		hBtn.addView(btn, llp);
		
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Keeps the buttons under the divider line that opens the button block.
		lp.addRule(RelativeLayout.BELOW, divideline_id);

		btnLayout.addView(hBtn, lp);

		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The button block belongs to mLayoutAll, not mLayoutMain, and is placed under the content
		// through main_id.
		lp.addRule(RelativeLayout.BELOW, main_id);
		lp.setMargins(0, Config.dpiToPx(14), 0, 0);

		mBtnLayout = btnLayout;
		// Hidden until switchMode(MODE_TWO_BUTTON) is called.
		mBtnLayout.setVisibility(View.GONE);
		mLayoutAll.addView(btnLayout, lp);
	}
	
	/**
	 * Adds an empty spacer below the content, shown in MODE_NO_BUTTON so the text doesn't touch
	 * the bottom edge.
	 */
	private void initBlank(){
		View blankView = new View(context);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Fixed height because the View has no content to size it from.
		lp.height = Config.dpiToPx(24);
		lp.addRule(RelativeLayout.BELOW, main_id);
		mBlankView = blankView;
		mBlankView.setVisibility(View.GONE);
		mLayoutAll.addView(blankView, lp);
	}

	/**
	 * Hooks called from mOnClick; they do nothing here, so a subclass must override them for the
	 * buttons to act.
	 */
	protected void onClickClosetButton() {
	}
	
	protected void onClickCancelButton() {
	}
	
	protected void onClickConfirmButton() {
	}
	
	
	/**
	 * Returns the root layout; the caller decides where to attach it.
	 */
	@Override
	public View getView() {
		return mLayoutAll;
	}
	
	/**
	 * Shows exactly one of the spacer and the button row; the two modes swap the same two
	 * visibilities.
	 */
	public void switchMode(int mode){
		switch (mode) {
		case MODE_NO_BUTTON:{
			mBlankView.setVisibility(View.VISIBLE);
			mBtnLayout.setVisibility(View.GONE);
		}
			break;
			
		case MODE_TWO_BUTTON:{
			mBlankView.setVisibility(View.GONE);
			mBtnLayout.setVisibility(View.VISIBLE);
		}
			break;
			

		// Unknown modes are ignored, leaving whatever was shown before.
		default:
			break;
		}
	}
	
	/**
	 * Each setter stores the text and updates the view at once; the view exists because the
	 * constructor already ran initView.
	 */
	public void setTitle(String title){
		this.title = title;
		mTitleTv.setText(title);
	}

	public void setMessage(String message){
		this.message = message;
		mMainTv.setText(message);
	}
	
	public void setCancelText(String text){
		this.cancelText = text;
		mCancelBtn.setText(text);
	}
	
	public void setConfirmText(String text){
		this.confirmText = text;
		mConfirmBtn.setText(text);
	}
}
