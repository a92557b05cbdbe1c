/*
 * Builds the retrieve-password screen inside BaseLoginView2's header and content areas: an account
 * field with a hint line, a verification-code field with a send-code control, a new-password
 * field, a submit button and a manual-appeal link. Clicks, keyboard Done actions and new-password
 * edits go to three helper objects created with this view, which read its fields and report to the
 * ForgotPasswordListener it was given. submitLogin passes the phone and account text to onLogin,
 * the submit button passes the reset data to onReset, and the appeal link calls onManualReport. A
 * listener is required at construction.
 */
package com.sysaro.sdk.login.view;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sysaro.sdk.ui.UiUtils;

/**
 * 忘记密码主界面（带归集辅助功能）
 */
public final class ForgotPasswordView2 extends BaseLoginView2 {

    /**
     * 找回密码接口
     */
    public interface ForgotPasswordListener {

        /**
         * 提交账号时回调
         *
         * @param source
         */
        void onLogin(ForgotPasswordView2 source, String account, String password);

        /**
         * ForgotPasswordClickListener2 fills these with mPhone, the account text, the new password
         * and the SMS code, in that order.
         */
        void onReset(ForgotPasswordView2 source, String verifyCode, String userName, String password,
                     String verifySms);

        /**
         * Called when the manual-appeal link is tapped.
         */
        void onManualReport(ForgotPasswordView2 source);
    }

    /**
     * 验证码输入框
     */
    public PasswordLoginView verifyCodeInput;

    /**
     * 新密码输入框
     */
    public PasswordLoginView newPasswordInput;

    /**
     * 手机号输入框
     */
    public SmsCodeInputView phoneInput;
    /**
     * 提交按钮
     */
    final Button submitButton;

    /**
     * 人工申诉
     */
    final TextView reportLink;
    /**
     * Its text is the account for both submitLogin and the submit button; the first empty-field
     * check in the click handler reads it.
     */
    public DropdownArrowView accountInput;

    /**
     * 找回密码回调
     */
    public ForgotPasswordListener listener;
    /**
     * Used for the toasts shown by this view and by its click handler.
     */
    final Context context;

    /**
     * 用于显示遮罩密码
     */
    protected String maskedPassword = "*****************";

    /**
     * Field initializers run after super(context) returns and before this body, so clickListener,
     * editorListener and passwordFilter already exist here even though they are declared further
     * down.
     */
    public ForgotPasswordView2(final Context context, ForgotPasswordListener listener) {
        super(context);

        this.context = context;
        // The null check comes after super and the context assignment, so a null listener fails
        // only once the base view is built.
        if (listener == null) {
            throw new IllegalArgumentException("Error! listener should not be null!");
        }
        this.listener = listener;
        //初始化单位px
        UiUtils.init(context);

        headerView.setVisibility(View.VISIBLE);
        // The service button gets the same listener again inside showServiceButton.
        serviceButton.setOnClickListener(clickListener);
        setTitle("找回密码");
        showServiceButton();

        TextView textView = new TextView(context);

        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        labelParams.topMargin = UiUtils.dp(10.0F);

        textView.setLayoutParams(labelParams);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dp(16.0F));
        // The same colour for normal and pressed, so the hint line never changes colour when
        // touched.
        textView.setTextColor(UiUtils.pressedColors(InputBar.COLOR_LINE, InputBar.COLOR_LINE));
        textView.setText("用手机号注册的玩家，手机号即用户名");
        textView.setPadding(0, 0, dp(5.0F), 0);

        LinearLayout layout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = dp(5.0F);
        layout.setLayoutParams(layoutParams);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        contentLayout.addView(layout);

        accountInput = new DropdownArrowView(context);
        accountInput.editText.setHint("请输入账号");
        accountInput.editText.setTextColor(Color.BLACK);
        accountInput.editText.setHintTextColor(Color.LTGRAY);
        accountInput.editText.getPaint().setFakeBoldText(false);
        // The dropdown is hidden, and ForgotPasswordClickListener2 has no branch for it, so this
        // listener has no visible effect.
        accountInput.dropdownButton.setOnClickListener(clickListener);
        accountInput.dropdownButton.setVisibility(View.GONE);
        accountInput.iconView.setVisibility(View.GONE);
        layout.addView(accountInput.rootLayout);
        layout.addView(textView);

        LinearLayout verifyCodeLayout = new LinearLayout(context);
        LinearLayout.LayoutParams verifycodeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        verifycodeParams.topMargin = dp(5.0F);
        verifyCodeLayout.setLayoutParams(verifycodeParams);
        verifyCodeInput = new PasswordLoginView(context);
        verifyCodeInput.editText.setHint("请输入验证码");
        verifyCodeInput.editText.setTextColor(Color.BLACK);
        verifyCodeInput.editText.setHintTextColor(Color.LTGRAY);
        verifyCodeInput.editText.getPaint().setFakeBoldText(false);
        verifyCodeInput.iconView.setVisibility(View.GONE);
        // Pressing Done in this field calls submitLogin through EditorActionHandler.
        verifyCodeInput.editText.setOnEditorActionListener(editorListener);
        // The visible-password variation keeps the typed code readable, and passwordToggle is
        // hidden below.
        verifyCodeInput.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        verifyCodeInput.forgotPasswordView.setVisibility(View.GONE);
        verifyCodeInput.firstDivider.setVisibility(View.GONE);
        verifyCodeInput.iconView.setVisibility(View.GONE);
        verifyCodeInput.sendCodeView.setVisibility(View.VISIBLE);
        verifyCodeInput.sendCodeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp(12.0F));
        // Tapping the send-code control also ends in submitLogin.
        verifyCodeInput.sendCodeView.setOnClickListener(clickListener);
        verifyCodeInput.sendCodeView.setGravity(Gravity.CENTER_VERTICAL);
        verifyCodeInput.passwordToggle.setVisibility(View.GONE);
        verifyCodeLayout.addView(verifyCodeInput.rootLayout);
        contentLayout.addView(verifyCodeLayout);

        LinearLayout newpasswordLayout = new LinearLayout(context);
        LinearLayout.LayoutParams newpasswordParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        newpasswordParams.topMargin = dp(5.0F);
        newpasswordLayout.setLayoutParams(newpasswordParams);
        newPasswordInput = new PasswordLoginView(context);
        newPasswordInput.editText.setHint("请输入新密码  (6-20个字符)");
        newPasswordInput.editText.setTextColor(Color.BLACK);
        newPasswordInput.editText.setHintTextColor(Color.LTGRAY);
        newPasswordInput.editText.getPaint().setFakeBoldText(false);
        newPasswordInput.iconView.setVisibility(View.GONE);
        // Pressing Done on the new password also goes to submitLogin; edits pass through
        // PasswordInputFilter first.
        newPasswordInput.editText.setOnEditorActionListener(editorListener);
        newPasswordInput.setOnTextChangeListener(passwordFilter);
        newPasswordInput.forgotPasswordView.setVisibility(View.GONE);
        newPasswordInput.firstDivider.setVisibility(View.GONE);
        newpasswordLayout.addView(newPasswordInput.rootLayout);
        contentLayout.addView(newpasswordLayout);

        //手机号
        phoneInput = new SmsCodeInputView(context);
        phoneInput.editText.setHint("请输入手机号");
        // Caps the phone field at 11 characters. The submit handler passes it first (the phone slot).
        phoneInput.editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
        phoneInput.sendButton.setOnClickListener(clickListener);
        // The send button is hidden, and its clicks match no branch in the click handler.
        phoneInput.sendButton.setVisibility(View.GONE);
        //提交按钮
        submitButton = new Button(context);
        LinearLayout.LayoutParams submitParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UiUtils.dp(30.0F));
        submitParams.topMargin = UiUtils.dp(20.0F);
        submitParams.leftMargin = UiUtils.dp(60.0F);
        submitParams.rightMargin = UiUtils.dp(60.0F);
        submitButton.setLayoutParams(submitParams);
        submitButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dp(14.0F));
        submitButton.setTextColor(Color.WHITE);
        submitButton.setPadding(0, 0, 0, 0);
        // The same image for both states, so the button looks the same whether or not it is
        // checked.
        submitButton.setBackgroundDrawable(UiUtils.stateDrawable("new_base_login_btn_find_password.png", "new_base_login_btn_find_password.png",android.R.attr.state_checked));
        submitButton.setOnClickListener(clickListener);
        contentLayout.addView(submitButton);
        //人工申诉布局
        RelativeLayout relativeLayout = new RelativeLayout(context);
        TextView findLink = new TextView(context);
        findLink.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dp(15.0F));
        findLink.setTextColor(UiUtils.pressedColors(-13978123, -16743746));
        // Indices cover "使用" (0 to 2) and " 找回密码" (7 to 12) of the 12-character text, so only
        // "人工申诉" keeps findLink's pressed colours; changing the text means changing these offsets.
        Spannable textSpan = new SpannableString("使用 人工申诉 找回密码");
        textSpan.setSpan(new ForegroundColorSpan(InputBar.COLOR_LINE), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        textSpan.setSpan(new ForegroundColorSpan(InputBar.COLOR_LINE), 7, 12, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        findLink.setText(textSpan);
        findLink.setPadding(0, 0, dp(5.0F), 0);

        // Stored in a final field so the click handler can recognise this view by identity.
        reportLink = findLink;
        reportLink.setOnClickListener(clickListener);

        RelativeLayout.LayoutParams reportParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        reportParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        relativeLayout.addView(reportLink, reportParams);
        LinearLayout.LayoutParams layoutParamss = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParamss.topMargin = UiUtils.dp(20.0F);
        contentLayout.addView(relativeLayout, layoutParamss);

    }

    //清空手机号输入框
    public void clearPhoneInput() {
        // Only forwards to phoneInput.checkTimeout.
        phoneInput.checkTimeout();
    }


    /**
     * 处理按钮点击事件
     */
    private View.OnClickListener clickListener = new ForgotPasswordClickListener2(this);

    /**
     * 提交账号的处理逻辑
     */
    final void submitLogin() {
        // Reads phone into verifyCode and the account into userName, then calls onLogin(source,
        // phone, account). By the interface's parameter names that is the account slot, then the
        // password slot. Only an empty account is rejected, with a toast; an empty phone is passed
        // on.
        hideKeyboard(phoneInput.editText);
        if (listener != null) {
            String verifyCode = phoneInput.editText.getText().toString();
            String userName = accountInput.editText.getText().toString();
            if (!userName.equals("")) {
                listener.onLogin(ForgotPasswordView2.this, verifyCode, userName);
            } else {
                Toast.makeText(context, "请输入账号", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 密码输入框过滤器
     */
    private NewInputBar.OnTextChangeListener passwordFilter = new PasswordInputFilter(this);

    /**
     * 编辑框软键盘动作处理
     */
    private TextView.OnEditorActionListener editorListener = new EditorActionHandler(this);

    /**
     * 显示客服按钮
     */
    private void showServiceButton() {
        // Both visibility and the click listener are needed; the button comes from BaseLoginView2.
        serviceButton.setVisibility(View.VISIBLE);
        serviceButton.setOnClickListener(clickListener);
    }

}
