/*
 * Password input bar. It adds a show/hide toggle, two thin dividers, a "找回密码" label and a hidden
 * "获取验证码" label to layoutTop, in that order. The toggle's listener switches the input type between
 * masked and visible password text. In both cases it moves the caret to the end. Input is limited
 * to 20 characters.
 */
package com.sysaro.sdk.login.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.sysaro.sdk.ui.Config;

public class NewInputBarPsw extends NewInputBar{

    /**
     * Code-request label, kept GONE until other code shows it.
     */
    public TextView btnForPwd1;
    /**
     * Second divider, also GONE at first.
     */
    public TextView btnLine1;
    public TextView btnLine;
    TextView btnForPwd;

    /**
     * Its checked state decides whether the password is shown as plain text.
     */
    final ToggleButton tgbPsw;
    int type = 0;
    protected  NewInputBarPsw(Context context) {
        super(context);

        tgbPsw = new ToggleButton(context);
        {
            // Config.getDrawable gets the hide and show image names plus
            // android.R.attr.state_checked.
            Drawable draw = Config.getDrawable("new_base_login_btn_psw_hide.png", "new_base_login_btn_psw_show.png",
                    android.R.attr.state_checked);
            // Starts from params fitted to the drawable at 36dp high, then fixes the size at
            // 22×22dp with 2dp and 1dp side margins.
            LinearLayout.LayoutParams lp = Config.getLinearLayoutParamsFitHeightDpi(draw, 36f);
            lp.width = Config.dpiToPx(22f);
            lp.height = Config.dpiToPx(22f);
            lp.leftMargin = Config.dpiToPx(2f);
            lp.rightMargin = Config.dpiToPx(1f);
            tgbPsw.setLayoutParams(lp);
            tgbPsw.setBackgroundDrawable(draw);
            tgbPsw.setTextOn("");
            tgbPsw.setTextOff("");
        }


        layoutTop.addView(tgbPsw);

        btnLine = new TextView(context);
        {
            // A 1×18dp view filled with InputBar.COLOR_LINE acts as a vertical divider.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Config.dpiToPx(1f),
                    Config.dpiToPx(18f));
            lp.rightMargin = Config.dpiToPx(11f);
            btnLine.setLayoutParams(lp);
            btnLine.setBackgroundColor(InputBar.COLOR_LINE);
        }
        layoutTop.addView(btnLine);

        btnLine1 = new TextView(context);
        {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Config.dpiToPx(1f),
                    Config.dpiToPx(18f));
            lp.rightMargin = Config.dpiToPx(11f);
            lp.leftMargin = Config.dpiToPx(1f);
            btnLine1.setLayoutParams(lp);
            btnLine1.setBackgroundColor(InputBar.COLOR_LINE);
            btnLine1.setVisibility(View.GONE);
        }
        layoutTop.addView(btnLine1);

        // 忘记密码
        btnForPwd = new TextView(context);
        {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER_VERTICAL;
            lp.rightMargin = Config.dpiToPx(4f);
            btnForPwd.setLayoutParams(lp);
            btnForPwd.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(12f));
            btnForPwd.setTextColor(Config.getColorStateList(0xFFB8B8B8, 0xFFB8B8B8));
            btnForPwd.setText("找回密码");
            btnForPwd.setGravity(Gravity.NO_GRAVITY);
            btnForPwd.setPadding(0,0,0,0);
        }
        layoutTop.addView(btnForPwd);

        btnForPwd1 = new TextView(context);
        {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER_VERTICAL;
            lp.rightMargin = Config.dpiToPx(4f);
            btnForPwd1.setLayoutParams(lp);
            btnForPwd1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(12f));
            btnForPwd1.setTextColor(Config.getColorStateList(0xFF157CF8, 0xFF157CF8));
            btnForPwd1.setText("获取验证码");
            btnForPwd1.setGravity(Gravity.NO_GRAVITY);
            btnForPwd1.setPadding(0, 0, 0, 0);
            btnForPwd1.setVisibility(View.GONE);
        }
        layoutTop.addView(btnForPwd1);

        // Set unchecked before the listener is attached, so no callback fires. The masked type is
        // applied directly on the next line.
        tgbPsw.setChecked(false);
        edtInput.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_PASSWORD);
        tgbPsw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the characters. Each branch then puts the caret after the last
                // character so typing continues at the end after the type change.
                if (isChecked){
                    edtInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    edtInput.setSelection(edtInput.getText().toString().length());
                }else {
                    edtInput.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    edtInput.setSelection(edtInput.getText().toString().length());
                }
            }
        });
        // Caps the password at 20 characters.
        edtInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});

    }
}
