/*
 * Password variant of InputBar: a lock icon, a 20-character text field masked by default, and a
 * toggle whose checked state shows the password as plain text.
 */
package com.sysaro.sdk.login.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.sysaro.sdk.ui.Config;

public class InputBarPsw extends InputBar {

	final ToggleButton tgbPsw;

	int type = 0;

	protected InputBarPsw(Context context) {
		super(context);
		ivIcon.setImageDrawable(Config
				.getDrawable("base_login_icon_locker.png"));

		tgbPsw = new ToggleButton(context);
		// One drawable covers both states and switches on state_checked, so the toggle shows only
		// its image; the on and off texts are emptied below for that reason.
		Drawable d = Config.getDrawable("base_login_btn_psw_hide.png",
				"base_login_btn_psw_show.png", android.R.attr.state_checked);
		LinearLayout.LayoutParams params = Config
				.getLinearLayoutParamsFitHeightDpi(d, 36.0F);
		params.leftMargin = Config.dpiToPx(2.0F);
		params.rightMargin = Config.dpiToPx(1.0F);
		tgbPsw.setLayoutParams(params);
		tgbPsw.setBackgroundDrawable(d);
		tgbPsw.setTextOn("");
		tgbPsw.setTextOff("");
		layoutTop.addView(tgbPsw);

		// Set before the listener is attached, so the masked input type is applied directly on the
		// next line, not through the callback.
		tgbPsw.setChecked(false);
		edtInput.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		tgbPsw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
			    if(isChecked){
			        edtInput.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			        // Changing the input type can move the cursor, so both branches put it back at
			        // the end of the text.
			        edtInput.setSelection(edtInput.getText().toString().length());
			    }else{
			        edtInput.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    edtInput.setSelection(edtInput.getText().toString().length());
			    }
			}
		});
		edtInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
	}

}
