/*
 * Extends the base input row into a password row. It appends, in order, a visibility toggle, two
 * thin dividers, a forgot-password text and a send-code text. The field starts as hidden password
 * text with the toggle unchecked, and PasswordToggleListener switches the input type whenever the
 * toggle changes. The second divider and the send-code text start GONE. Callers such as the bind
 * dialog reveal them and hide other parts to reuse the row.
 */
package com.sysaro.sdk.login.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.sysaro.sdk.ui.UiUtils;

public class PasswordLoginView extends BaseInputRow {
    int mode = 0;
    final ToggleButton passwordToggle;
    public TextView firstDivider;
    public TextView secondDivider;
    TextView forgotPasswordView;
    public TextView sendCodeView;

    protected PasswordLoginView(Context context) {
        super(context);
        ToggleButton toggleButton = new ToggleButton(context);
        // One image pair covers the two toggle states. The size from layoutParamsFor is overridden
        // to a 22 dp square with a 2 dp left margin and a 1 dp right margin.
        Drawable toggleDrawable = UiUtils.stateDrawable("new_base_login_btn_psw_hide.png", "new_base_login_btn_psw_show.png", 16842912);
        LinearLayout.LayoutParams toggleParams = UiUtils.layoutParamsFor(toggleDrawable, 36.0F);
        toggleParams.width = UiUtils.dpToPx(22.0F);
        toggleParams.height = UiUtils.dpToPx(22.0F);
        toggleParams.leftMargin = UiUtils.dpToPx(2.0F);
        toggleParams.rightMargin = UiUtils.dpToPx(1.0F);
        toggleButton.setLayoutParams(toggleParams);
        toggleButton.setBackgroundDrawable(toggleDrawable);
        // Empty on and off text stops ToggleButton from drawing its default labels over the image.
        toggleButton.setTextOn("");
        toggleButton.setTextOff("");
        this.passwordToggle = toggleButton;
        rowLayout.addView(this.passwordToggle);
        TextView firstLine = new TextView(context);
        LinearLayout.LayoutParams firstLineParams = new LinearLayout.LayoutParams(UiUtils.dpToPx(1.0F), UiUtils.dpToPx(18.0F));
        firstLineParams.rightMargin = UiUtils.dpToPx(11.0F);
        firstLine.setLayoutParams(firstLineParams);
        firstLine.setBackgroundColor(InputBar.COLOR_LINE);
        this.firstDivider = firstLine;
        rowLayout.addView(firstLine);
        TextView secondLine = new TextView(context);
        LinearLayout.LayoutParams secondLineParams = new LinearLayout.LayoutParams(UiUtils.dpToPx(1.0F), UiUtils.dpToPx(18.0F));
        secondLineParams.rightMargin = UiUtils.dpToPx(11.0F);
        secondLineParams.leftMargin = UiUtils.dpToPx(1.0F);
        secondLine.setLayoutParams(secondLineParams);
        secondLine.setBackgroundColor(InputBar.COLOR_LINE);
        this.secondDivider = secondLine;
        // This divider takes no space until a caller shows it.
        secondLine.setVisibility(View.GONE);
        rowLayout.addView(secondLine);
        TextView forgotView = new TextView(context);
        LinearLayout.LayoutParams forgotParams = new LinearLayout.LayoutParams(-2, -1);
        forgotParams.gravity = 16;
        forgotParams.rightMargin = UiUtils.dpToPx(4.0F);
        forgotView.setLayoutParams(forgotParams);
        forgotView.setTextSize(0, UiUtils.dpToPx(12.0F));
        forgotView.setTextColor(UiUtils.colorStateList(-4671304, -4671304));
        forgotView.setText("找回密码");
        forgotView.setGravity(0);
        forgotView.setPadding(0, 0, 0, 0);
        this.forgotPasswordView = forgotView;
        rowLayout.addView(this.forgotPasswordView);
        TextView codeView = new TextView(context);
        LinearLayout.LayoutParams codeParams = new LinearLayout.LayoutParams(-2, -1);
        codeParams.gravity = 16;
        codeParams.rightMargin = UiUtils.dpToPx(4.0F);
        codeView.setLayoutParams(codeParams);
        codeView.setTextSize(0, UiUtils.dpToPx(12.0F));
        codeView.setTextColor(UiUtils.colorStateList(-15368968, -15368968));
        codeView.setText("获取验证码");
        codeView.setGravity(0);
        codeView.setPadding(0, 0, 0, 0);
        codeView.setVisibility(8);
        this.sendCodeView = codeView;
        rowLayout.addView(this.sendCodeView);
        // The state and input type are set before the listener is attached, so this setup never
        // runs the listener.
        this.passwordToggle.setChecked(false);
        inputField.setInputType(129);
        this.passwordToggle.setOnCheckedChangeListener(new PasswordToggleListener(this));
        // setFilters replaces the whole filter array. A caller's later filter, such as the
        // dialog's 11-character one, therefore replaces this 20-character limit.
        inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
    }
}
