/*
 * Account-name variant of InputBar: a user icon, a 20-character field and a 40dp arrow button at
 * the end of the row.
 */
package com.sysaro.sdk.login.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sysaro.sdk.ui.Config;

public class InputBarUser extends InputBar {
	final ImageButton btnDrop;
	/**
	 * Both arrows are loaded once, but only drawableDown is applied here, as the starting image.
	 */
	final Drawable drawableUp;
	final Drawable drawableDown;

	protected InputBarUser(Context context) {
		super(context);
		ivIcon.setImageDrawable(Config.getDrawable("base_login_icon_user.png"));

		btnDrop = new ImageButton(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		int px = Config.dpiToPx(10);
		int py = Config.dpiToPx(10);
		params.width = Config.dpiToPx(40);
		params.height = Config.dpiToPx(40);
		btnDrop.setLayoutParams(params);
		// 10dp on each side leaves a 20dp arrow inside the 40dp button; with the background set to
		// null, only the image shows.
		btnDrop.setPadding(py, px, py, px);
		drawableUp = Config.getDrawable("base_login_arrow_up_gray.png",
				"base_login_arrow_up_gray_pressed.png");
		drawableDown = Config.getDrawable("base_login_arrow_down_gray.png",
				"base_login_arrow_down_gray_pressed.png");
		btnDrop.setImageDrawable(drawableDown);
		btnDrop.setBackgroundDrawable(null);
		btnDrop.setScaleType(ImageView.ScaleType.FIT_XY);
		layoutTop.addView(btnDrop);

		edtInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
	}
}
