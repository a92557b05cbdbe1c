/*
 * Second step of phone registration: a screen that collects the SMS verification code and a new
 * password for the phone number given earlier through setPhoneNum, then hands them to the
 * listener. The constructor builds the message label, a bordered box holding the code bar, a
 * divider and the password bar, and the submit button. show(int) sets the code bar's send mode and
 * wait state before the screen is used. The resend button forwards the phone number, the target
 * and content stored by setSms, and the bar's send mode. The submit button and the IME Done action
 * on the password field both go through doSubmit. cancel() drops the listener so that later clicks
 * do nothing.
 */
package com.sysaro.sdk.login.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.text.InputType;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysaro.sdk.ui.Config;

/**
 * 手机号注册第二步，输入验证码
 */
public final class ViewRegPhoneInputCode extends ViewFrame {
    /**
     * Starts empty rather than null, so doSubmit and the resend callback pass an empty string
     * until setPhoneNum is called.
     */
    private String phoneNum = "";

    /**
     * @param phoneNum the phoneNum to set
     */
    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    /**
     * Passed to show(int) to put the code bar in send-SMS mode; show treats any other value the
     * same as TYPE_GET_CODE.
     */
    public static final int TYPE_SEND_SMS = 1;//发送验证码到手机
    public static final int TYPE_GET_CODE = 2;//不发送验证码到手机

    public String getPhoneNum() {
        return phoneNum;
    }

    /**
     * Stays null until setSms is called and is passed to onClickSend unchanged, together with
     * mContent.
     */
    private String mSendTo;// 验证码短信发送目标
    private String mContent;// 验证码发送内容

    public void setSms(String to, String content) {
        this.mSendTo = to;
        this.mContent = content;
    }

    /**
     * 输入验证码和输入密码间在显示msg的label
     */
    final TextView mTvMsg;
    /**
     * Code entry bar; its send button is the resend control handled in onClick.
     */
    public final InputBarPhone inputBarCode;
    public final InputBarPsw inputBarPsw;
    final Button btnSubmit;

    /**
     * Only the first of these is read by the click paths; it is the one cancel() clears.
     */
    private OnViewRegPhoneInputCodeListener mOnViewRegPhoneListener, mOnViewRegPhoneListenerBak;

    /**
     * After this call, doSubmit and the resend click both find a null listener and return without
     * doing anything.
     */
    protected void cancel() {
        mOnViewRegPhoneListener = null;
    }

    /**
     * 点击提交，要验证码和密码
     */
    private void doSubmit() {
        // The keyboard is hidden even when the listener has been cancelled.
        hideImm(inputBarCode.edtInput);
        if (mOnViewRegPhoneListener != null) {
            // Both values are raw field text, with no trimming or length check, so an empty field
            // arrives as an empty string; any validation, such as the 6 to 20 character hint, is
            // left to the listener.
            String password = inputBarPsw.edtInput.getText().toString();
            String veri_code = inputBarCode.edtInput.getText().toString();
            mOnViewRegPhoneListener.onClickSubmit(this, phoneNum, password, veri_code);
        }
    }

    /**
     * Attached only to the password field, so Done on the last field submits exactly as the button
     * does.
     */
    private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Returning true consumes the action. Other actions
            // fall through to the default IME handling.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                doSubmit();
                return true;
            } else {
                return false;
            }
        }
    };


    public ViewRegPhoneInputCode(Context context, OnViewRegPhoneInputCodeListener listener) {
        super(context);
        // The null check comes first because both listener fields are assigned from this argument
        // and the click paths depend on them.
        if (listener == null) {
            throw new IllegalArgumentException("Error! listener should not be null!");
        }
        mOnViewRegPhoneListenerBak = listener;
        mOnViewRegPhoneListener = listener;
        // Runs before any of the Config size, color and drawable helpers used below.
        Config.init(context);
        btnBack.setVisibility(View.VISIBLE);
        setTitleImage("用户注册");

        LinearLayout.LayoutParams llLp;
        Button btn;
        GradientDrawable gdNormal, gdPress;// 按钮背景

        mTvMsg = new TextView(context);
        llLp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        llLp.topMargin = Config.dpiToPx(0);
        mTvMsg.setLayoutParams(llLp);
        mTvMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(16));
        mTvMsg.setTextColor(Config.getColorStateList(InputBar.COLOR_LINE, InputBar.COLOR_LINE));
        mTvMsg.setSingleLine();
        mTvMsg.setEllipsize(TruncateAt.MARQUEE);
        // Making the label focusable lets the MARQUEE ellipsize set above scroll a message too
        // long for one line.
        mTvMsg.setFocusableInTouchMode(true);
        mTvMsg.setFocusable(true);
        mTvMsg.setClickable(true);

        mTvMsg.setText("已向您手机发送短信验证码，请查收");
        mTvMsg.setPadding(0, 0, dpToPx(0), 0);
        layoutContent.addView(mTvMsg);

        LinearLayout ll = new LinearLayout(context);
        llLp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        llLp.topMargin = Config.dpiToPx(10);
        ll.setLayoutParams(llLp);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setGravity(Gravity.CENTER);

        // The two zero colors give a transparent fill, so only the 1dp line-colored border with
        // 3dp corners shows around the code bar, divider and password bar.
        gdNormal = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{0, 0});
        gdNormal.setCornerRadius(Config.dpiToPx(3));
        gdNormal.setStroke(Config.dpiToPx(1), InputBar.COLOR_LINE);
        ll.setBackgroundDrawable(gdNormal);
        layoutContent.addView(ll);

        inputBarCode = new InputBarPhone(context);
        inputBarCode.ivIcon.setImageDrawable(Config.getDrawable("base_login_icon_sms.png"));
        inputBarCode.btnSend.setOnClickListener(onClick);
        inputBarCode.edtInput.setHint("请输入短信验证码");
        // Limits the code field to a numeric keyboard.
        inputBarCode.edtInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        ll.addView(inputBarCode.layoutTop);

        View line = new View(context);
        line.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, Config.dpiToPx(1)));
        line.setBackgroundColor(InputBar.COLOR_LINE);
        ll.addView(line);

        inputBarPsw = new InputBarPsw(context);
        inputBarPsw.edtInput.setHint("请设定密码（6-20个字符）");
        inputBarPsw.edtInput.setOnEditorActionListener(onEditorActionListener);
        inputBarPsw.type = 6;

        inputBarPsw.tgbPsw.setChecked(true);
        ll.addView(inputBarPsw.layoutTop);

        btn = new Button(context);
        llLp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                Config.dpiToPx(45));
        llLp.topMargin = Config.dpiToPx(20);
        btn.setLayoutParams(llLp);
        btn.setTextColor(0xFFFFFFFF);
        btn.setText("完成注册");
        btn.setPadding(0, 0, 0, 0);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(20));
        // Solid orange for the normal state and a darker orange for the pressed state, both with
        // 3dp corners, combined into one background by Config.getDrawable.
        gdNormal = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{
                0xFFFF7800, 0xFFFF7800});
        gdPress = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{
                0xFFE66C00, 0xFFE66C00});
        gdNormal.setCornerRadius(Config.dpiToPx(3));
        gdPress.setCornerRadius(Config.dpiToPx(3));

        btn.setBackgroundDrawable(Config.getDrawable(gdNormal, gdPress));
        // Kept in a field so onClick can tell the submit button from the send button by identity.
        btnSubmit = btn;
        btnSubmit.setOnClickListener(onClick);
        layoutContent.addView(btnSubmit);
    }

    /**
     * 以{@link #TYPE_GET_CODE}显示自己
     *
     * @see #show(int)
     */
    public void show() {
        // Default used when no SMS is to be sent from this screen.
        show(TYPE_GET_CODE);
    }

    /**
     * 显示自己，根据{@link #TYPE_SEND_SMS}或{@link #TYPE_GET_CODE}设置验证码栏的状态<br>
     *
     * @param type {@link #TYPE_SEND_SMS}或{@link #TYPE_GET_CODE}
     */
    public void show(int type) {
        // With TYPE_SEND_SMS the bar is only switched to send-SMS mode and its state is left
        // alone. Any other type switches it out of send-SMS mode and into RESEND_WAITING, but only
        // from RESEND or NORMAL. A bar already in SENDING or RESEND_WAITING keeps its state.
        if (TYPE_SEND_SMS == type) {
            inputBarCode.setSendSmsType(true);
        } else {
            if (inputBarCode.getState() == InputBarPhone.STATE_RESEND
                    || inputBarCode.getState() == InputBarPhone.STATE_NORMAL) {
                inputBarCode.setSendSmsType(false);
                inputBarCode.setState(InputBarPhone.STATE_RESEND_WAITING);
            }
        }
        // Runs on every path so the bar refreshes its display for whatever state it ended up in.
        inputBarCode.checkState();
    }

    /**
     * 设置通知文本
     */
    public void setMsg(CharSequence text) {
        mTvMsg.setText(text);
    }

    /**
     * True while a send is in progress or the resend wait is running, which are the two states in
     * which show() leaves the bar unchanged.
     */
    public boolean isWaiting() {
        return inputBarCode.getState() == InputBarPhone.STATE_RESEND_WAITING
                || inputBarCode.getState() == InputBarPhone.STATE_SENDING;
    }

    /**
     * One handler shared by the send button and the submit button; it compares the clicked view by
     * identity and ignores any other view.
     */
    private View.OnClickListener onClick = new View.OnClickListener() {
        public void onClick(View v) {
            if (v == inputBarCode.btnSend) { // 重发验证码
                if (mOnViewRegPhoneListener != null) {
                    // The send mode chosen in show() is passed along, so the listener knows
                    // whether an SMS is expected to be sent.
                    mOnViewRegPhoneListener.onClickSend(ViewRegPhoneInputCode.this,
                            phoneNum, mSendTo, mContent, inputBarCode.isSendSmsType());
                }
            } else if (v == btnSubmit) {// 提交，
                doSubmit();
            }
        }

    };

    /**
     * Implemented by the caller; the view only reports clicks and leaves sending the code and
     * registering to the listener.
     */
    public interface OnViewRegPhoneInputCodeListener {

        void onClickSend(ViewRegPhoneInputCode view, String phoneNum, String to, String content, boolean isSendSms);

        void onClickSubmit(ViewRegPhoneInputCode view, String phoneNum, String password, String veri_code);
    }
}
