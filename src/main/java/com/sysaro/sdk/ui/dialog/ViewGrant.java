/*
 * Builds, in code, a white rounded card asking for storage permission: a thin top line, a bold
 * title with a close icon, a message, and a text button leading to settings. The constructor
 * assembles the pieces in a fixed order because later pieces are positioned by ids and containers
 * created earlier. Clicks on the close icon and the settings text go through one listener to two
 * empty hooks, which SdkDialogGrant overrides to dismiss.
 */
package com.sysaro.sdk.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.sysaro.sdk.ui.Config;
import com.sysaro.sdk.ui.TopLineView;

public class ViewGrant extends ViewBase {
	private RelativeLayout mLayoutAll ;
	private RelativeLayout mLayoutMain ;
	private TextView mGoSettingBtn;
	private ImageView mCloseBtn;
	private TextView mTitleTv;
	private TextView mMainTv;


	/**
	 * Fixed ids used by RelativeLayout rules to stack the pieces; they only need to be unique
	 * within this card.
	 */
	private int topline_id = 10001;
	private int title_id = 10002;
	private int mainText_id = 10003;
	private int main_id = 10004;


	/**
	 * Default texts, shown until setTitle or setMessage replaces them.
	 */
	private String title = "获取存储权限";
	private String message =  "为保证游戏正常运行，请开启存储空间权限。\n设置路径：设置->应用->{游戏名}->权限->存储";


	public ViewGrant(Context context) {
		super(context);
		initView();
	}

	/**
	 * Order matters. initTop creates mLayoutAll, the top line and mLayoutMain; initTitle and
	 * initMainText add into mLayoutMain; initBottom is placed below main_id.
	 */
	private void initView() {
		mLayoutAll = new RelativeLayout(context);
		initTop();
		initTitle();
		initMainText();
		initBottom();

	}

	private void initTop() {
		// The top line's height is radius/3 in pixels. Example: if dpiToPx(5) returns 15, the line
		// is 5 px tall.
		int radius = Config.dpiToPx(5);
		// Two equal white stops give a plain white fill that carries the rounded corners.
		GradientDrawable dw = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
	                new int[] { 0xFFFFFFFF, 0xFFFFFFFF });
		dw.setCornerRadius(radius);
		mLayoutAll.setBackgroundDrawable(dw);

		TopLineView tlv = new TopLineView(context);
		tlv.setId(topline_id);
		tlv.setConner(radius);
		tlv.setColor(0xB3232323);
		LayoutParams tlvParams =  new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		tlvParams.height = radius/3;
		// -1 equals RelativeLayout.TRUE, so this simply turns the rule on.
		tlvParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
		mLayoutAll.addView(tlv, tlvParams);



		mLayoutMain = new RelativeLayout(context);
		mLayoutMain.setPadding(Config.dpiToPx(12), 0, Config.dpiToPx(12), 0);
		LayoutParams mainParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mainParams.addRule(RelativeLayout.BELOW, topline_id);
		mLayoutMain.setId(main_id);
		mLayoutAll.addView(mLayoutMain, mainParams);
	}

	//黑色标题  关掉X按钮
	private void initTitle() {
		RelativeLayout tmpRl = new RelativeLayout(context);
		tmpRl.setId(title_id);
		TextView tmpTv = new TextView(context);
		tmpTv.setTextColor(Color.BLACK);
		tmpTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(17));
		tmpTv.setText(title);
		tmpTv.setGravity(Gravity.CENTER);
		// Style 1 is Typeface.BOLD.
		tmpTv.setTypeface(Typeface.defaultFromStyle(1));
		LayoutParams tmpTvParams = new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
			);
		tmpTvParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		tmpTvParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		tmpRl.addView(tmpTv , tmpTvParams);
		mTitleTv = tmpTv;

		
		mCloseBtn = new ImageView(context);
		Drawable sld = Config.getDrawableWithPressed("btn_close_pressed.png", "btn_close.png");
		mCloseBtn.setImageDrawable(sld);
		mCloseBtn.setPadding(Config.dpiToPx(4), Config.dpiToPx(4), Config.dpiToPx(0), Config.dpiToPx(4));
		mCloseBtn.setOnClickListener(mOnClick);
		mCloseBtn.setContentDescription("关闭");



		LayoutParams closeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		closeParams.width = Config.dpiToPx(30);
		closeParams.height = Config.dpiToPx(30);
		// The zero right padding and the negative 4 dp right margin shift the close icon 4 dp to
		// the right of its aligned position.
		closeParams.setMargins(0, 0, -Config.dpiToPx(4), 0);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
		tmpRl.addView(mCloseBtn, closeParams);


		LayoutParams tmpParams = new LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT
			);
		tmpParams.setMargins(0, Config.dpiToPx(2), 0, 0);

		// tmpRl has no position rule, so it sits at the top of mLayoutMain; the message is placed
		// below it through title_id.
		mLayoutMain.addView(tmpRl , tmpParams);
		
	}

	private void initMainText() {
		TextView tmpTv = new TextView(context);
		tmpTv.setId(mainText_id);
		tmpTv.setTextColor(Color.BLACK);
		tmpTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(17));
		tmpTv.setText(message);
		mMainTv = tmpTv;


		LayoutParams tmpParams = new LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT
			);
		tmpParams.addRule(RelativeLayout.BELOW, title_id);
		tmpParams.setMargins(0, Config.dpiToPx(7), 0, 0);
		mLayoutMain.addView(tmpTv , tmpParams);
	}

	//去设置按钮
	private void initBottom() {
		RelativeLayout tmpLayout = new RelativeLayout(context);
		tmpLayout.setPadding(Config.dpiToPx(12), 0, Config.dpiToPx(12), Config.dpiToPx(10));
		TextView goSetting = new TextView(context);
		goSetting.setTextColor(Config.getColorStateList(0xB3232323, 0xFFEC6F00));

		goSetting.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(15));
		goSetting.setText("去设置");
		mGoSettingBtn = goSetting;
		mGoSettingBtn.setOnClickListener(mOnClick);

		LayoutParams goParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		goParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
		goParams.setMargins(0, 0, Config.dpiToPx(4), 0);
		tmpLayout.addView(mGoSettingBtn, goParams);


		LayoutParams tmpParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The button row goes into mLayoutAll rather than mLayoutMain, below the main block
		// through main_id. It has its own 12 dp side padding and 10 dp bottom padding.
		tmpParams.addRule(RelativeLayout.BELOW, main_id);
		mLayoutAll.addView(tmpLayout, tmpParams);
	}

	@Override
	public View getView() {
		return mLayoutAll;
	}

	/**
	 * One listener serves both clickable views and tells them apart by identity; clicks from any
	 * other view are ignored.
	 */
	private View.OnClickListener mOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mCloseBtn == v) {
				ViewGrant.this.onClickClosetButton();
				return;
			} if (mGoSettingBtn == v) {

				ViewGrant.this.onClickGoSetting();
			}
		}
	};

	/**
	 * mTitleTv is always created by the constructor, so the new text appears at once and is also
	 * kept in the field.
	 */
	public void setTitle(String t){
		title = t;
		mTitleTv.setText(title);
	}
	public void setMessage(String m){
		message = m;
		mMainTv.setText(message);
	}


	/**
	 * Empty hooks; SdkDialogGrant overrides both to call its own handlers.
	 */
	protected  void onClickClosetButton(){

	}

	protected void onClickGoSetting(){

	}


}
