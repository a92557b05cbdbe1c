/*
 * Base for the login views. It owns the root FrameLayout, layoutAll, which subclasses fill, and it
 * tags that layout with its owner so the ViewBase can be found again from the view. It also holds
 * a free-form user tag, a link to the view this one was opened from, empty animation and cancel
 * hooks for subclasses, and helpers that build text views and buttons with Config's dp scaling and
 * that hide the soft keyboard.
 */
package com.sysaro.sdk.login.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sysaro.sdk.ui.Config;

public class ViewBase {
	
	private Context mContext;

	/**
	 * Root container returned by getView; subclasses add their content to it.
	 */
	final FrameLayout layoutAll;

	//缓存 Object
	private Object userTag=null;

	//缓存 ViewBase
	private ViewBase fromViewBase=null;

	ViewBase(Context context) {
		mContext=context;
		
		final FrameLayout layout = new FrameLayout(context);
		// 此布局参数未设置到 layout 上
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;

		layoutAll = layout;
		// This is the Android view tag, separate from userTag below; it lets code holding only the
		// view recover this ViewBase through getTag on the view.
		layoutAll.setTag(this);
	}

	Context getContext() {
		return mContext;
	}

	public ViewGroup getView() {
		return layoutAll;
	}

	//缓存 Object
	void setTag(Object obj) {
		userTag=obj;
	}
	Object getTag() {
		return userTag;
	}

	public void setFrom(ViewBase viewBase) {
		fromViewBase = viewBase;
	}
	public ViewBase getFrom() {
		return fromViewBase;
	}

	public void onAnimStart() {
	}
	public void onAnimEnd() {
	}
	protected void cancel() {
	}

	/**
	 * Delegates to Config.dpiToPx, so every size built through these helpers uses the same
	 * scaling.
	 */
	int dpToPx(float dp) {
		return Config.dpiToPx(dp);
	}

	TextView newTextView(int dp, int color) {
		TextView text = new TextView(mContext);
		// Text size is set in pixels after scaling, so the user's font scale setting does not
		// change it.
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(dp));
		text.setTextColor(color);

		return text;
	}
	TextView newTextView(int dp, int color, int colorPressed) {
		TextView text = new TextView(mContext);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(dp));
		// Config.getColorStateList builds the text colors from the normal and pressed values.
		text.setTextColor(Config.getColorStateList(color, colorPressed));

		return text;
	}

	Button newButton(int dp, int color) {
		Button text = new Button(mContext);
		// Padding is cleared so the button's text area is not shrunk by the default padding.
		text.setPadding(0, 0, 0, 0);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(dp));
		text.setTextColor(color);
		return text;
	}

	/**
	 * Hides the soft keyboard for the window that holds the given field; the field must be
	 * attached to a window for its token to be valid.
	 */
	void hideImm(EditText et) {
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
	}
}
