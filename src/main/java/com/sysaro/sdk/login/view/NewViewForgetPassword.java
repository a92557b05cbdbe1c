/*
 * Builds a password-recovery form in code and forwards what the user does to the
 * OnViewForgetPasswordListener given at construction. The form has account, verification-code and
 * new-password fields, a confirm button and a manual-appeal line. The confirm button checks the
 * fields in order, account, then code, then password, and toasts the first empty one. Only then
 * does it submit, using the phone held by NewForgetPasswordMean after querying it with the
 * account. The button beside the code field and the keyboard Done action take the shorter doSubmit
 * path instead. cancel() detaches the listener so later taps do nothing.
 */
package com.sysaro.sdk.login.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sysaro.sdk.login.LoginManager;
import com.sysaro.sdk.login.means.NewForgetPasswordMean;
import com.sysaro.sdk.ui.Config;

public final class NewViewForgetPassword extends NewViewFrame {

    /**
     * The appeal line; onClick recognises taps on it by identity and reports them through
     * onClickArtificial.
     */
    private final TextView btnRegName;

    /**
     * These four bars are static and the constructor reassigns all of them, so after a second
     * instance is built, the listeners of the first one read the newer bars.
     */
    public static NewInputBarPhone inputBarPhone;

    public static NewInputBarUser inputBarUser;

    public static NewInputBarPsw inputBarPsw;

    /**
     * A password bar reused for the verification code; the constructor turns it into a plain
     * visible field limited to 6 characters.
     */
    public static NewInputBarPsw inputBarCode;

    private final Button btnSubmit;
    private final Context mContext;

    /**
     * Adds children to layoutContent in this order: account group, code group, new-password group,
     * confirm button, appeal row. A null listener is rejected before anything is built.
     */
    public NewViewForgetPassword(Context context, OnViewForgetPasswordListener listener) {
        super(context);
        mContext = context;

        if (listener == null) {
            throw (new IllegalArgumentException("Error! listener should not be null!"));
        }
        mOnForgetPasswordListener = listener;

        // Runs before the Config size and colour helpers used throughout the rest of the
        // constructor.
        Config.init(context);

        btnBack.setVisibility(View.VISIBLE);
        tvKefu.setOnClickListener(onClick);


        setTitleImage("找回密码");
        setKuText();

        TextView tvTip = new TextView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = Config.dpiToPx(10);
        tvTip.setLayoutParams(lp);
        tvTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(16));
        tvTip.setTextColor(Config.getColorStateList(InputBar.COLOR_LINE, InputBar.COLOR_LINE));
        tvTip.setText("用手机号注册的玩家，手机号即用户名");
        tvTip.setPadding(0, 0, dpToPx(5), 0);

        LinearLayout inputViewGroup1 = new LinearLayout(context);
        LayoutParams lp2 = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        lp2.topMargin = dpToPx(5);
        inputViewGroup1.setLayoutParams(lp2);
        inputViewGroup1.setOrientation(LinearLayout.VERTICAL);
        inputViewGroup1.setGravity(Gravity.CENTER);



        layoutContent.addView(inputViewGroup1);

        // The account bar keeps only its text field: the drop-down button and the icon are hidden.
        inputBarUser = new NewInputBarUser(context);
        inputBarUser.edtInput.setHint("请输入账号");
        inputBarUser.edtInput.setTextColor(Color.BLACK);
        inputBarUser.edtInput.setHintTextColor(Color.LTGRAY);
        inputBarUser.edtInput.getPaint().setFakeBoldText(false);

        //隐藏下拉列表
        inputBarUser.btnDrop.setOnClickListener(onClick);
        inputBarUser.btnDrop.setVisibility(View.GONE);
        inputBarUser.ivIcon.setVisibility(View.GONE);
        inputViewGroup1.addView(inputBarUser.layoutTop);


        LinearLayout inputViewGroup = new LinearLayout(context);
        LayoutParams lp3 = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        lp3.topMargin = dpToPx(5);
        inputViewGroup.setLayoutParams(lp3);


        inputBarCode = new NewInputBarPsw(context);
        inputBarCode.edtInput.setHint("请输入验证码");
        inputBarCode.edtInput.setTextColor(Color.BLACK);
        inputBarCode.edtInput.setHintTextColor(Color.LTGRAY);
        inputBarCode.edtInput.getPaint().setFakeBoldText(false);
        inputBarCode.edtInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});

        inputBarCode.ivIcon.setVisibility(View.GONE);

        inputBarCode.edtInput.setOnEditorActionListener(onEditorActionListener);
        // The visible-password variation shows the typed code instead of masking it, even though
        // this is a password bar.
        inputBarCode.edtInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        inputBarCode.btnForPwd.setVisibility(View.GONE);
        inputBarCode.btnLine.setVisibility(View.GONE);

        inputBarCode.ivIcon.setVisibility(View.GONE);
        // The extra button beside the code field is the only bar button left visible here; onClick
        // sends its taps to doSubmit.
        inputBarCode.btnForPwd1.setVisibility(View.VISIBLE);
        inputBarCode.btnForPwd1.setOnClickListener(onClick);
        inputBarCode.btnForPwd1.setGravity(Gravity.CENTER_VERTICAL);
        inputBarCode.tgbPsw.setVisibility(View.GONE);
        inputViewGroup.addView(inputBarCode.layoutTop);

        layoutContent.addView(inputViewGroup);


        LinearLayout inputViewGroup2 = new LinearLayout(context);
        LayoutParams lp4 = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        lp4.topMargin = dpToPx(5);
        inputViewGroup2.setLayoutParams(lp4);

        inputBarPsw = new NewInputBarPsw(context);
        inputBarPsw.edtInput.setHint("请输入新密码  (6-20个字符)");
        inputBarPsw.edtInput.setTextColor(Color.BLACK);
        inputBarPsw.edtInput.setHintTextColor(Color.LTGRAY);
        inputBarPsw.edtInput.getPaint().setFakeBoldText(false);
        inputBarPsw.ivIcon.setVisibility(View.GONE);
        inputBarPsw.edtInput.setOnEditorActionListener(onEditorActionListener);
        // Only the password bar gets the text-change listener; the account bar's hasChangeText
        // flag is still updated from it.
        inputBarPsw.setOnTextChangeListener(mOnTextChangeListener);
        inputBarPsw.btnForPwd.setVisibility(View.GONE);
        inputBarPsw.btnLine.setVisibility(View.GONE);
        inputViewGroup2.addView(inputBarPsw.layoutTop);
        layoutContent.addView(inputViewGroup2);

        // The phone bar is set up with an 11-character limit and a hidden send button; doSubmit
        // reads its text and show() calls its checkState.
        inputBarPhone = new NewInputBarPhone(context);
        inputBarPhone.edtInput.setHint("请输入手机号");
        inputBarPhone.edtInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        inputBarPhone.btnSend.setOnClickListener(onClick);
        inputBarPhone.btnSend.setVisibility(View.GONE);

        btnSubmit = new Button(context);
        LayoutParams lp6 = new LayoutParams(LayoutParams.FILL_PARENT, Config.dpiToPx(40));
        lp6.topMargin = Config.dpiToPx(20);
        btnSubmit.setLayoutParams(lp6);
        btnSubmit.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(20));
        btnSubmit.setTextColor(Color.WHITE);
        btnSubmit.setText("确认");
        btnSubmit.setPadding(0, 0, 0, 0);
        // The two fills differ only in alpha, 0xE6 against 0xFF, so the button becomes fully
        // opaque while pressed, as the note on the next line says.
        GradientDrawable gdOut = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xE6157CF8, 0xE6157CF8});
        GradientDrawable gdIn = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xFF157CF8, 0xFF157CF8});//此处为按下的颜色

        gdOut.setCornerRadius(Config.dpiToPx(30));
        gdIn.setCornerRadius(Config.dpiToPx(30));
        btnSubmit.setBackgroundDrawable(Config.getDrawable(gdOut, gdIn));
        btnSubmit.setOnClickListener(onClick);
        layoutContent.addView(btnSubmit);





        // Row holding the appeal line, pinned to the left and placed 20dp below the confirm
        // button.
        RelativeLayout btns = new RelativeLayout(context);
        //创建一个TextView对象；
        btnRegName = new TextView(context);
        btnRegName.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(15));
        btnRegName.setTextColor(Config.getColorStateList(0xFF2AB5F5, 0xFF0082BE));

        // 变色字体
        SpannableString span = new SpannableString(
                "使用 人工申诉 找回密码");
        //设置指定位置textview的前景色
        span.setSpan(new ForegroundColorSpan(InputBar.COLOR_LINE), 0, 2,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // Span indices count characters of the 12-character text: 0 to 2 covers the first two
        // characters, and 7 to 12 covers the second space and the last four. Characters 3 to 6,
        // the appeal phrase, keep the colour state list set on btnRegName above.
        span.setSpan(new ForegroundColorSpan(InputBar.COLOR_LINE), 7, 12,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        btnRegName.setText(span);

        btnRegName.setPadding(0, 0, dpToPx(5), 0);
        btnRegName.setOnClickListener(onClick);
        RelativeLayout.LayoutParams lp13 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        lp13.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        btns.addView(btnRegName, lp13);


        LayoutParams lp12 = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        lp12.topMargin = Config.dpiToPx(20);
        layoutContent.addView(btns,lp12);


    }

    /**
     * With the listener cleared, every tap and Done path below checks for null and does nothing.
     */
    protected void cancel() {
        mOnForgetPasswordListener = null;
    }

    /**
     * Shorter submit path used by the code-field button and the keyboard Done action. It hides the
     * keyboard, then passes the phone bar's text and the account to the three-argument
     * onClickSubmit.
     */
    private void doSubmit() {
        hideImm(inputBarPhone.edtInput);

        if (mOnForgetPasswordListener != null) {
            String phone = inputBarPhone.edtInput.getText().toString();
            String username = inputBarUser.edtInput.getText().toString();
            // Only the account is required here; an empty phone string is passed through
            // unchanged.
            if (!username.equals("")) {
                mOnForgetPasswordListener.onClickSubmit(NewViewForgetPassword.this, phone, username);
            } else {
                Toast.makeText(mContext,"请输入账号",Toast.LENGTH_SHORT).show();
            }
        }
    }



    /**
     * The five-argument onClickSubmit is called by the confirm button and the three-argument one
     * by doSubmit. onClickArtificial is called for the appeal line.
     */
    public static interface OnViewForgetPasswordListener {
        void onClickSubmit(NewViewForgetPassword view, String phone, String username);

        void onClickSubmit(NewViewForgetPassword view, String phone, String username,String newPassword,String code);

        void onClickArtificial(NewViewForgetPassword view);
    }

    /**
     * Public and nulled by cancel(); every caller checks it first.
     */
    public NewViewForgetPassword.OnViewForgetPasswordListener mOnForgetPasswordListener;

    /**
     * Makes tvKefu visible and routes its taps to onClick, which hands them to
     * LoginManager.getInstance().kefu().
     */
    private void setKuText() {
        tvKefu.setVisibility(View.VISIBLE);
        tvKefu.setOnClickListener(onClick);
    }

    /**
     * Tells sources apart by reference comparison against the fields of this instance and the
     * static bars.
     */
    private View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The checks are nested, so only the first empty field gets a toast. For example, with
            // an empty account and an empty code, only the account prompt appears.
            if (v == btnSubmit) {
                if (mOnForgetPasswordListener != null) {
                    String username = inputBarUser.edtInput.getText().toString();
                    if (!username.equals("")) {
                        String code = inputBarCode.edtInput.getText().toString();
                        if (!code.equals("")) {
                            String newPassword = inputBarPsw.edtInput.getText().toString();
                            if (!newPassword.equals("")) {
                                // The submit uses NewForgetPasswordMean.mPhone as it stands right
                                // after this call. If it is empty, nothing is submitted and no
                                // toast is shown.
                                NewForgetPasswordMean.getInstance().checkIsBindPhone1( username);
                                if (!newPassword.equals("") && !code.equals("") && !NewForgetPasswordMean.mPhone.equals("")) {
                                    mOnForgetPasswordListener.onClickSubmit(NewViewForgetPassword.this, NewForgetPasswordMean.mPhone, username, newPassword, code);
                                }
                            }else {
                                Toast.makeText(mContext,"请输入新密码",Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            Toast.makeText(mContext,"请输入验证码",Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(mContext,"请输入账号",Toast.LENGTH_SHORT).show();
                    }
                }




            } else if(v == btnRegName) {
                if (mOnForgetPasswordListener != null) {
                    mOnForgetPasswordListener.onClickArtificial(NewViewForgetPassword.this);
                }
            } else if (v == inputBarCode.btnForPwd1) {
                doSubmit();
            } else if (v == tvKefu) {
                LoginManager.getInstance().kefu();
            }
        }
    };

    /**
     * Refreshes the phone bar through its checkState.
     */
    public void show() {
        inputBarPhone.checkState();
    }
    /**
     * 17 asterisks; password text equal to this is ignored by the text-change listener below.
     */
    protected String PSW_MASK = "*****************";

    /**
     * Acts only until both bars are flagged as changed. Text in the password bar equal to PSW_MASK
     * returns true untouched. Any other change sets both flags, empties the password field and
     * hides its clear button, then returns true for the password bar and false otherwise. For
     * example, the first real keystroke in the password bar wipes the field and returns true.
     * Because both flags are set before the field is cleared, any later call falls straight
     * through to false.
     */
    private NewInputBar.OnTextChangeListener mOnTextChangeListener = new NewInputBar.OnTextChangeListener() {

        @Override
        public boolean onTextChange(NewInputBar v, CharSequence text) {
            if (!inputBarUser.hasChangeText || !inputBarPsw.hasChangeText) {
                if(v == inputBarPsw) {
                    //判断密码框是不是遮罩
                    if (PSW_MASK.equals(text.toString())) {
                        return true;
                    }
                }
                inputBarUser.hasChangeText = true;
                inputBarPsw.hasChangeText = true;
                inputBarPsw.edtInput.setText("");
                inputBarPsw.btnClear.setVisibility(View.GONE);
                if(v == inputBarPsw) {
                    return true;
                }
            }
            return false;
        }
    };


    /**
     * Keyboard Done on the code or password field submits through doSubmit; any other action is
     * left unconsumed by returning false.
     */
    private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
        //这个接口是监听键盘的软键盘
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                doSubmit();
                return true;
            }
            return false;
        }
    };
}
