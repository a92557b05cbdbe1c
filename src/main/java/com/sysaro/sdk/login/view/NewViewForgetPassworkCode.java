/*
 * Builds the second recovery step, a message line, a bordered box with an SMS-code field and a
 * new-password field, and a finish button. It passes the phone, account and SMS details that the
 * caller stored through its setters on to an OnViewForgetPassworkCodeListener. The code bar's send
 * button raises onClickSend, while the finish button and keyboard Done raise onClickSubmit with
 * the cleaned password and the code. show(type) and isWaiting read and drive the send-button state
 * of the code bar, and cancel() detaches the listener.
 */
package com.sysaro.sdk.login.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.sysaro.sdk.ui.Config;
import com.sysaro.sdk.utils.CheckFormatUtil;

public final class NewViewForgetPassworkCode extends NewViewFrame {

    /**
     * Reuses a phone input bar for the SMS code so that its send button and send states (getState,
     * setState, checkState) drive resending.
     */
    public final InputBarPhone inputBarCode;

    public final InputBarPsw inputBarPsw;

    /**
     * Both start empty and are forwarded unchecked to both listener methods, so they should be set
     * before the user can tap.
     */
    private String phoneNum = "";
    private String userName = "";

    /**
     * Null until setSms is called; onClickSend receives them as they are, null included.
     */
    private String mSendTo;
    private String mContent;

    final Button btnSubmit;
    /**
     * Single-line message that scrolls as a marquee; setMsg replaces its text.
     */
    final TextView mTvMsg;

    public NewViewForgetPassworkCode(Context context, OnViewForgetPassworkCodeListener listener) {
        super(context);
        if (listener == null) {
            throw (new IllegalArgumentException("Error! listener should not be null!"));
        }
        mViewForgetPassworkListener = listener;

        Config.init(context);

        btnBack.setVisibility(View.VISIBLE);


        setTitleImage("忘记密码");


        mTvMsg = new TextView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = Config.dpiToPx(0);
        mTvMsg.setLayoutParams(lp);
        mTvMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(16));
        mTvMsg.setTextColor(Config.getColorStateList(InputBar.COLOR_LINE, InputBar.COLOR_LINE));

        //滚动字幕的关键是,这三个参数需要设置好
        mTvMsg.setSingleLine();
        mTvMsg.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A marquee only scrolls while the view is focused or selected, so the text view is made
        // able to take focus.
        mTvMsg.setFocusableInTouchMode(true);
        mTvMsg.setFocusable(true);

        mTvMsg.setClickable(true);
        mTvMsg.setText("已向您手机发送短信验证码，请查收");
        mTvMsg.setPadding(0, 0, dpToPx(0), 0);

        layoutContent.addView(mTvMsg);


        // Vertical box with a transparent fill, a 1dp stroke in the line colour and 3dp corners,
        // holding the code bar, a divider and the password bar.
        LinearLayout layoutCode = new LinearLayout(context);
        LayoutParams layoutLp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        layoutLp.topMargin = Config.dpiToPx(10);
        layoutCode.setLayoutParams(layoutLp);
        layoutCode.setOrientation(LinearLayout.VERTICAL);
        layoutCode.setGravity(Gravity.CENTER);
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.TRANSPARENT, Color.TRANSPARENT});
        gradientDrawable.setCornerRadius(Config.dpiToPx(3));
        gradientDrawable.setStroke(Config.dpiToPx(1), InputBar.COLOR_LINE);
        layoutCode.setBackgroundDrawable(gradientDrawable);

        layoutContent.addView(layoutCode);

        inputBarCode = new InputBarPhone(context);
        inputBarCode.ivIcon.setImageDrawable(Config.getDrawable("base_login_icon_sms.png"));
        inputBarCode.btnSend.setOnClickListener(onClick);
        inputBarCode.edtInput.setHint("请输入短信验证码");
        // The number input type brings up a numeric keyboard for the SMS code.
        inputBarCode.edtInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        layoutCode.addView(inputBarCode.layoutTop);

        View line1 = new View(context);
        line1.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, Config.dpiToPx(1)));
        line1.setBackgroundColor(InputBar.COLOR_LINE);
        layoutCode.addView(line1);

        inputBarPsw = new InputBarPsw(context);
        inputBarPsw.edtInput.setHint("请设定密码（6-20个字符）");
        inputBarPsw.edtInput.setOnEditorActionListener(onEditorActionListener);
        inputBarPsw.type = 6;
        inputBarPsw.tgbPsw.setChecked(true);
        layoutCode.addView(inputBarPsw.layoutTop);

        btnSubmit = new Button(context);
        LayoutParams lp6 = new LayoutParams(LayoutParams.FILL_PARENT, Config.dpiToPx(45));
        lp6.topMargin = Config.dpiToPx(20);
        btnSubmit.setLayoutParams(lp6);
        btnSubmit.setTextColor(Color.WHITE);
        btnSubmit.setText("完成");
        btnSubmit.setPadding(0, 0, 0, 0);
        btnSubmit.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(20));
        GradientDrawable gdOut = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xFFFF7800, 0xFFFF7800});
        GradientDrawable gdIn = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xFFE66C00, 0xFFE66C00});//此处为按下的颜色
        gdOut.setCornerRadius(Config.dpiToPx(3));
        gdIn.setCornerRadius(Config.dpiToPx(3));
        btnSubmit.setBackgroundDrawable(Config.getDrawable(gdOut, gdIn));
        btnSubmit.setOnClickListener(onClick);
        layoutContent.addView(btnSubmit);
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getPhoneNum() {
        return this.phoneNum;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return this.userName;
    }

    /**
     * Stores the SMS destination and content that the send button passes to onClickSend.
     */
    public void setSms(String sendTo, String content) {
        this.mSendTo = sendTo;
        this.mContent = content;
    }

    /**
     * After this, send, submit and Done taps reach no listener.
     */
    protected void cancel() {
        mViewForgetPassworkListener = null;
    }

    /**
     * Hides the keyboard and submits without any emptiness check, so empty fields reach the
     * listener as empty strings. Only the password is passed through cleanStringTAB; the code is
     * sent as typed.
     */
    private void doSubmit() {
        hideImm(inputBarCode.edtInput);

        if (mViewForgetPassworkListener != null) {
            String newPwd =  inputBarPsw.edtInput.getText().toString();
            String code = inputBarCode.edtInput.getText().toString();
            newPwd = CheckFormatUtil.cleanStringTAB(newPwd);
            mViewForgetPassworkListener.onClickSubmit(NewViewForgetPassworkCode.this, phoneNum, userName,newPwd, code);
        }
    }



    /**
     * onClickSend also gets isSendSmsType() from the code bar, which show(type) sets to true for
     * TYPE_SEND_SMS and to false for the code path.
     */
    public static interface OnViewForgetPassworkCodeListener {
        void onClickSubmit(NewViewForgetPassworkCode view, String phone, String username,String pwd, String code);

        void onClickSend(NewViewForgetPassworkCode view, String phone, String username,String smsTo, String smsContent,boolean isVoices);
    }

    private OnViewForgetPassworkCodeListener mViewForgetPassworkListener;

    private View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Taps are matched by reference against the code bar's send button and the finish
            // button; any other source is ignored.
            if (v == inputBarCode.btnSend) {
                if (mViewForgetPassworkListener != null) {
                    mViewForgetPassworkListener.onClickSend(NewViewForgetPassworkCode.this, phoneNum, userName,mSendTo,mContent, inputBarCode.isSendSmsType());
                }
            } else if (v == btnSubmit) {
                doSubmit();
            }
        }
    };

    private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
            if (i == EditorInfo.IME_ACTION_DONE) {
                doSubmit();
                return true;
            }
            return false;
        }
    };


    /**
     * show(int) treats TYPE_SEND_SMS specially; every other value, not only TYPE_GET_CODE, takes
     * the code path.
     */
    private static final int TYPE_SEND_SMS = 1;
    private static final int TYPE_GET_CODE = 2;

    public void show() {
        show(TYPE_GET_CODE);
    }

    /**
     * For TYPE_SEND_SMS, the bar is switched to SMS-send mode and refreshed. Otherwise, a bar in
     * STATE_RESEND or STATE_NORMAL is put into STATE_RESEND_WAITING with SMS mode off, while a bar
     * already waiting or sending keeps its state. The bar is refreshed in both cases.
     */
    public void show(int type) {
        if(TYPE_SEND_SMS == type) {
            inputBarCode.setSendSmsType(true);
            inputBarCode.checkState();
        } else {
            if(inputBarCode.getState() == InputBarPhone.STATE_RESEND || inputBarCode.getState() == InputBarPhone.STATE_NORMAL) {
                inputBarCode.setSendSmsType(false);
                inputBarCode.setState(InputBarPhone.STATE_RESEND_WAITING);
            }
            inputBarCode.checkState();
        }
    }

    public void setMsg(CharSequence msg) {
        mTvMsg.setText(msg);
    }

    /**
     * True while the bar is in STATE_RESEND_WAITING or STATE_SENDING, the same states that show()
     * leaves untouched.
     */
    public boolean isWaiting() {
        return inputBarCode.getState() == InputBarPhone.STATE_RESEND_WAITING || inputBarCode.getState() == InputBarPhone.STATE_SENDING;
    }
}
