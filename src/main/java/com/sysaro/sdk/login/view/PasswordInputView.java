/*
 * Builds a password row on top of BaseInputRow, with a locker icon, a masked text field capped at
 * 20 characters and a toggle button. The toggle's background is a selector of a hide image and a
 * show image keyed on state_checked, and PasswordVisibilityListener switches the field between
 * masked and visible as the toggle changes.
 */
package com.sysaro.sdk.login.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.sysaro.sdk.ui.UiUtils;

public class PasswordInputView extends BaseInputRow {
    int toggleState = 0;
    final ToggleButton passwordToggle;

    protected PasswordInputView(Context context) {
        super(context);
        this.icon
                .setImageDrawable(UiUtils.loadDrawable("base_login_icon_locker.png"));
        ToggleButton toggle = new ToggleButton(context);
        Drawable background = UiUtils.selectorDrawable(
                "base_login_btn_psw_hide.png",
                "base_login_btn_psw_show.png",
                android.R.attr.state_checked);
        LinearLayout.LayoutParams params = UiUtils.buttonLayoutParams(
                background, 36.0f);
        params.leftMargin = UiUtils.toPixels(2.0f);
        params.rightMargin = UiUtils.toPixels(1.0f);
        toggle.setLayoutParams(params);
        toggle.setBackgroundDrawable(background);
        toggle.setTextOn("");
        toggle.setTextOff("");
        this.passwordToggle = toggle;
        this.container.addView(this.passwordToggle);
        // The toggle is unchecked before the listener is attached, so building the view fires no
        // change and the field starts masked, matching the input type set next.
        this.passwordToggle.setChecked(false);
        this.input.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        this.passwordToggle
                .setOnCheckedChangeListener(new PasswordVisibilityListener(this));
        this.input
                .setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
    }
}
