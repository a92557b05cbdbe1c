/*
 * First step of phone registration: a screen where the user enters a phone number of at most 11
 * characters and presses Next, with a link to switch to username registration and a
 * terms-declaration view on the same row. The constructor builds a hint label, a bordered box
 * holding the phone bar, the Next button, and the bottom row. The Next button and the IME Done
 * action on the phone field both call doSubmit, which passes the raw number to the listener. The
 * username link calls onClickRegName. cancel() clears the listener, after which both paths do
 * nothing.
 */
package com.sysaro.sdk.login.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysaro.sdk.ui.Config;

/**
 * 用户注册第一步:手机号码注册输入手机号码页面
 */
public final class ViewRegPhoneInputPhone extends ViewFrame {

    /**
     * Phone entry bar; its send button is hidden on this step, so only the text field is used.
     */
    public final InputBarPhone inputBarPhone;
    final TextView btnRegName;
    final Button btnSubmit;
    public final ViewDeclareLaw declareLawView;

    /**
     * Only the first of these is read by doSubmit and onClick, and it is the one cancel() clears.
     */
    private OnViewRegPhoneInputPhoneListener mOnViewRegPhoneListener, mOnViewRegPhoneListenerBak;

    /**
     * After this call, Next, Done and the username link all skip their listener calls.
     */
    protected void cancel() {
        mOnViewRegPhoneListener = null;
    }

    private void doSubmit() {
        // The keyboard is hidden before the listener check, so it closes even after cancel().
        hideImm(inputBarPhone.edtInput);
        String phone;
        if (mOnViewRegPhoneListener != null) {
            // The number is sent as typed, with no format check; it can be empty or shorter than
            // 11 digits, and validation is left to the listener.
            phone = inputBarPhone.edtInput.getText().toString();
            mOnViewRegPhoneListener.onClickSubmit(this, phone);
        }
    }

    /**
     * Attached to the phone field, so Done on the keyboard submits exactly as the Next button
     * does.
     */
    private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Done on the phone field submits like the button.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                doSubmit();
                return true;
            } else {
                return false;
            }
        }
    };

    public ViewRegPhoneInputPhone(Context context, OnViewRegPhoneInputPhoneListener listener) {
        super(context);
        // A null listener is rejected here, since every user action is reported only through it.
        if (listener == null) {
            throw new IllegalArgumentException("Error! listener should not be null!");
        }
        mOnViewRegPhoneListenerBak = listener;
        mOnViewRegPhoneListener = listener;
        // Runs before any of the Config size, color and drawable helpers used below.
        Config.init(context);
        btnBack.setVisibility(View.VISIBLE);
        setTitleImage("用户注册");

        TextView tv;
        LinearLayout.LayoutParams llLp;
        Button btn;
        GradientDrawable gdNormal, gdPress;// 按钮背景
        tv = new TextView(context);
        llLp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

        llLp.topMargin = Config.dpiToPx(10);
        tv.setLayoutParams(llLp);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(16));
        tv.setTextColor(Config.getColorStateList(InputBar.COLOR_LINE, InputBar.COLOR_LINE));
        tv.setText("使用手机号注册帐号更安全");
        tv.setPadding(0, 0, dpToPx(5), 0);
        layoutContent.addView(tv);

        LinearLayout ll = new LinearLayout(context);
        llLp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        ll.setLayoutParams(llLp);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setGravity(Gravity.CENTER);

        // llLp is the same object already set on ll, so this later margin still takes effect when
        // the box is laid out.
        llLp.topMargin = dpToPx(15);
        // The two zero colors give a transparent fill, leaving only the 1dp line-colored border
        // with 3dp corners around the phone bar.
        gdNormal = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{0, 0});
        gdNormal.setCornerRadius(Config.dpiToPx(3));
        gdNormal.setStroke(Config.dpiToPx(1), InputBar.COLOR_LINE);
        ll.setBackgroundDrawable(gdNormal);
        layoutContent.addView(ll);

        inputBarPhone = new InputBarPhone(context);
        inputBarPhone.edtInput.setHint("请输入手机号");
        inputBarPhone.edtInput.setOnEditorActionListener(onEditorActionListener);
        // LengthFilter caps typed or pasted input at 11 characters; longer input is cut at that
        // length.
        inputBarPhone.edtInput.setFilters(new InputFilter[]{new LengthFilter(11)});
        inputBarPhone.btnSend.setOnClickListener(onClick);

        // Hidden because this step sends nothing; onClick has no branch for this button.
        inputBarPhone.btnSend.setVisibility(View.GONE);
        ll.addView(inputBarPhone.layoutTop);

        btn = new Button(context);
        llLp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                Config.dpiToPx(45));
        llLp.topMargin = Config.dpiToPx(25);

        btn.setLayoutParams(llLp);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(20));
        btn.setTextColor(0xFFFFFFFF);
        btn.setText("下一步");
        btn.setPadding(0, 0, 0, 0);
        // Solid orange for the normal state and a darker orange for the pressed state, both with
        // 3dp corners, combined by Config.getDrawable.
        gdNormal = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{
                0xFFFF7800, 0xFFFF7800});
        gdPress = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{
                0xFFE66C00, 0xFFE66C00});
        gdNormal.setCornerRadius(Config.dpiToPx(3));
        gdPress.setCornerRadius(Config.dpiToPx(3));

        btn.setBackgroundDrawable(Config.getDrawable(gdNormal, gdPress));
        btnSubmit = btn;
        btnSubmit.setOnClickListener(onClick);
        layoutContent.addView(btnSubmit);

        RelativeLayout linearLayout = new RelativeLayout(context);

        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(15));

        textView.setTextColor(Config.getColorStateList(0xFF2AB5F5, 0xFF0082BE));
        // The span covers indexes 0 to 2 (end exclusive), so the first two characters take the
        // line color and the rest of the text keeps the link colors set above.
        Spannable span = new SpannableString("使用 用户名注册");
        span.setSpan(new ForegroundColorSpan(InputBar.COLOR_LINE), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(span);
        textView.setPadding(0, 0, dpToPx(5), 0);
        // Kept in a field so onClick can recognise clicks on this text by identity.
        btnRegName = textView;
        btnRegName.setOnClickListener(onClick);
        // In the RelativeLayout the username link is pinned to the left edge and the declaration
        // view to the right, so both sit on one row.
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        linearLayout.addView(btnRegName, rlp);

        declareLawView = new ViewDeclareLaw(context);
        rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        linearLayout.addView(declareLawView.getView(), rlp);

        llLp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        llLp.topMargin = Config.dpiToPx(13);
        layoutContent.addView(linearLayout, llLp);

    }

    /**
     * 刷新手机号输入栏{@link #inputBarPhone}的状态
     */
    public void show() {
        // Only refreshes the phone bar; no state is changed here.
        inputBarPhone.checkState();
    }

    /**
     * Handles the Next button and the username link; any other view is ignored.
     */
    private View.OnClickListener onClick = new View.OnClickListener() {
        public void onClick(View v) {
            if (v == btnSubmit) {// 提交，
                doSubmit();
            } else if (v == btnRegName) {
                // Null after cancel(), so a late tap on the link does nothing.
                if (mOnViewRegPhoneListener != null) {
                    mOnViewRegPhoneListener.onClickRegName(ViewRegPhoneInputPhone.this);
                }
            }
        }

    };

    /**
     * 注册登录界面，手机号注册第一个界面的接口
     */
    public interface OnViewRegPhoneInputPhoneListener {

        void onClickSubmit(ViewRegPhoneInputPhone view, String phone);

        void onClickRegName(ViewRegPhoneInputPhone view);
    }
}
