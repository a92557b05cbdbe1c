/*
 * Builds a bordered horizontal row of views without being a view itself: an icon, a hidden
 * divider, a single-line text field that takes the spare width, and a clear button that shows only
 * while the field has text. Owners add layoutTop to their own layout. Each text change goes
 * through BarTextWatcher, which lets an optional listener take over, then updates the clear button
 * and runs onFliterInput so subclasses can rewrite what was typed.
 */
package com.sysaro.sdk.login.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sysaro.sdk.ui.Config;

public class NewInputBar {
	/**
	 * These sizes are in dp and pass through Config.dpiToPx where they are used.
	 */
	public static int BAR_HEIGHT = 40;
	public static int LINE_WIDTH = 1;
	public static int ICON_HEIGHT = 20;
	public static int COLOR_LINE = 0xFFD1D1D1;
	
	public View lineImg;
	final LinearLayout layoutTop;
	public final ImageView ivIcon;
	public final EditText edtInput;
	public final ImageButton btnClear;
	private boolean isEnableClearBtn = true;
	/**
	 * 当用户进行了输入，或则是点击了记录等等进行文本的改变，hasChangeText为true，用来知道用户是否对输入框进行了操作
	 * */
	protected boolean hasChangeText = true;

	protected NewInputBar(Context context) {

		layoutTop = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.height = Config.dpiToPx(BAR_HEIGHT);
		layoutTop.setLayoutParams(params);
		layoutTop.setOrientation(LinearLayout.HORIZONTAL);
		layoutTop.setGravity(Gravity.CENTER);
		layoutTop.setPadding(Config.dpiToPx(10.0F), 0, Config.dpiToPx(4.0F), 0);
		GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 8, 8 });
		gd.setCornerRadius(Config.dpiToPx(8.0F));
		gd.setStroke(Config.dpiToPx(1.0F), InputBar.COLOR_LINE);
		layoutTop.setBackgroundDrawable(gd);

		ivIcon = new ImageView(context);
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.height = Config.dpiToPx(ICON_HEIGHT);
		params.width = Config.dpiToPx(ICON_HEIGHT);
		params.leftMargin = Config.dpiToPx(3.0F);
		ivIcon.setLayoutParams(params);
		layoutTop.addView(ivIcon);

		lineImg = new View(context);
		params = new LinearLayout.LayoutParams(Config.dpiToPx(1.0F), Config
				.dpiToPx(18.0F));
		params.leftMargin = Config.dpiToPx(5.0F);
		lineImg.setLayoutParams(params);
		lineImg.setBackgroundColor(InputBar.COLOR_LINE);
		// The divider starts hidden and is never shown by this class.
		lineImg.setVisibility(View.GONE);
		layoutTop.addView(lineImg);

		edtInput = new EditText(context);
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		// Weight 1, with the other children at fixed widths, gives the field all the remaining
		// width; its height matches the icon.
		params.weight = 1;
		params.height = Config.dpiToPx(ICON_HEIGHT);
		edtInput.setLayoutParams(params);
		int px = Config.dpiToPx(6.0F);
		edtInput.setPadding(px, 0, px, 0);
		edtInput.setBackgroundDrawable(null);
		edtInput.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		edtInput.setTextColor(Color.BLACK);
		edtInput.setHintTextColor(0xFFB0B8C5);
		edtInput.getPaint().setFakeBoldText(true);
		edtInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(13.0F));
		edtInput.setSingleLine(true);
		// 横屏时不使用输入法的全屏编辑界面
		edtInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		layoutTop.addView(edtInput);

		int px5 = Config.dpiToPx(5);
		btnClear = new ImageButton(context);
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.width = Config.dpiToPx(20.0F);
		params.height = Config.dpiToPx(20.0F);
		btnClear.setLayoutParams(params);
		btnClear.setPadding(px5, px5, px5, px5);

		Drawable btnClearDrawable = Config.getDrawable("base_login_btn_clear.png", "base_login_btn_clear_pressed.png");
		btnClear.setImageDrawable(btnClearDrawable);
		btnClear.setBackgroundDrawable(null);
		btnClear.setScaleType(ImageView.ScaleType.FIT_XY);
		layoutTop.addView(btnClear);
		// Stays hidden until the watcher sees non-empty text.
		btnClear.setVisibility(View.GONE);

		btnClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing also goes through the watcher, which then hides the button again.
				edtInput.setText("");
			}
		});

		edtInput.addTextChangedListener(new BarTextWatcher());
	}

	/**
	 * Turning the button off hides it at once; turning it back on shows it only at the next text
	 * change.
	 */
	protected void enableClearBtn(boolean enableClearBtn) {
		isEnableClearBtn = enableClearBtn;
		if (!isEnableClearBtn) {
			btnClear.setVisibility(View.GONE);
		}
	}

	class BarTextWatcher implements TextWatcher {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// A listener that returns true skips everything below, including hasChangeText, the
			// clear button and filtering.
			if (mOnTextChangeListener != null && mOnTextChangeListener.onTextChange(NewInputBar.this, s) == true) {
				return;
			}
			hasChangeText = true;
			if (isEnableClearBtn) {
				if (s == null || s.length() == 0) {
					btnClear.setVisibility(View.GONE);
				} else {
					btnClear.setVisibility(View.VISIBLE);
				}
			}

			// If the filter changed the text, setText fires this method again with the filtered
			// text, and this repeats until onFliterInput returns its input unchanged.
			String oldInput = edtInput.getText().toString();
			String newInput = onFliterInput(oldInput);
			if (!oldInput.equals(newInput)) {
				edtInput.setText(newInput);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	private OnTextChangeListener mOnTextChangeListener = null;

	protected void setOnTextChangeListener(
			OnTextChangeListener onTextChangeListener) {
		mOnTextChangeListener = onTextChangeListener;
	}

	protected interface OnTextChangeListener {
		/** 返回true表示不进行默认操作 */
		public boolean onTextChange(NewInputBar bar, CharSequence s);
	}

	/**
	 * Keeps the input as it is by default; an override must return already filtered text
	 * unchanged, or the watcher keeps calling setText.
	 */
	protected String onFliterInput(String newInput) {
		return newInput;
	}
}
