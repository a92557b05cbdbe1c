/*
 * Builds the phone-number and verification-code login screen in code and routes its input events
 * to a LoginListener. The constructor lays out, top to bottom, the phone row, the code row, the
 * login button, a footer with two links, and an AgreementCheckView. It wires one shared click
 * listener and one shared done-key listener into these views. LoginClickListener and
 * LoginDoneListener call back into submitLogin, which reads the phone number and hands it to
 * onSubmit. The code row's countdown text triggers a code request through PhoneLoginController.
 */
package com.sysaro.sdk.login.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysaro.sdk.SdkListener;
import com.sysaro.sdk.ui.UiUtils;

/**
 * 手机号登录视图 — 提供手机号+验证码登录界面
 * <p>
 * 包含手机号/验证码输入、登录按钮、切换登录方式
 * </p>
 */
public final class PhoneLoginView extends BaseLoginView {
    /** 验证码输入行 */
    public final SmsCodeInputView codeField;
    /**
     * LoginClickListener compares clicked views against this field to trigger submitLogin.
     */
    public final Button loginButton;
    public final AgreementCheckView captchaView;
    /**
     * Both input fields share this listener, so pressing done in either one submits.
     */
    private final TextView.OnEditorActionListener editorListener = new LoginDoneListener(this);
    /**
     * One listener serves the login button, both links, the countdown text and the hidden send
     * buttons, and it tells them apart by comparing the clicked view with these fields.
     */
    private final View.OnClickListener clickListener = new LoginClickListener(this);
    private final TextView serviceLabel;
    private final TextView moreLoginLabel;
    private String currentLabel = "";
    private LoginListener loginListener;
    private final SdkListener sdkListener = new SdkLoginListener(this);
    /**
     * The constructor sets this field and loginListener to the same non-null listener;
     * LoginClickListener and submitLogin read this one.
     */
    LoginListener listener;
    /** 手机号输入行 */
    public final SmsCodeInputView phoneField;
    final TextView serviceView;
    final TextView moreLoginView;

    public PhoneLoginView(Context context, LoginListener listener) {
        super(context);
        // A null listener is rejected up front, so submitLogin and the link handlers normally find
        // it set.
        if (listener == null) {
            throw new IllegalArgumentException("Error! listener should not be null!");
        } else {
            this.loginListener = listener;
            this.listener = listener;
        }
        // Runs before the first UiUtils.dp or drawable lookup below.
        UiUtils.init(context);
        this.topLine.setVisibility(View.VISIBLE);
        this.setTitle("手机验证码登录");

        LinearLayout layout = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = UiUtils.dp(3);
        layout.setLayoutParams(params);
        layout.setOrientation(LinearLayout.VERTICAL);
        // 17 is Gravity.CENTER, which centres the phone row horizontally and vertically.
        layout.setGravity(17);
        this.contentLayout.addView(layout);

        this.phoneField = new SmsCodeInputView(context);
        this.phoneField.inputField.setHint("请输入手机号");
        this.phoneField.inputField.setOnEditorActionListener(this.editorListener);
        // The phone number is capped at 11 characters.
        this.phoneField.inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        this.phoneField.sendButton.setOnClickListener(this.clickListener);
        // The phone row's send button is hidden; code requests come from the code row's countdown
        // text.
        this.phoneField.sendButton.setVisibility(View.GONE);
        layout.addView(this.phoneField.rootView);

        LinearLayout codeLayout = new LinearLayout(context);
        LinearLayout.LayoutParams codeParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        codeParams.topMargin = UiUtils.dp(13);
        codeLayout.setLayoutParams(codeParams);
        codeLayout.setOrientation(LinearLayout.VERTICAL);
        codeLayout.setGravity(17);
        this.contentLayout.addView(codeLayout);

        this.codeField = new SmsCodeInputView(context);
        this.codeField.inputField.setHint("输入验证码");
        this.codeField.inputField.setOnEditorActionListener(this.editorListener);
        // Codes are capped at 6 characters.
        this.codeField.inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        this.codeField.sendButton.setOnClickListener(this.clickListener);
        this.codeField.sendButton.setVisibility(View.GONE);
        // LoginClickListener turns this click into a code request for the number in the phone row.
        this.codeField.countdownText.setOnClickListener(this.clickListener);
        this.codeField.iconView.setImageDrawable(UiUtils.loadDrawable("new_base_login_icon_locker.png"));
        this.codeField.countdownText.setVisibility(View.VISIBLE);
        codeLayout.addView(this.codeField.rootView);

        Button loginBtn = new Button(context);
        LinearLayout.LayoutParams loginParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dp(40));
        loginParams.topMargin = UiUtils.dp(20);
        loginBtn.setLayoutParams(loginParams);
        loginBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dp(16));
        // -1 is opaque white as an ARGB int.
        loginBtn.setTextColor(-1);
        loginBtn.setText("登录");
        loginBtn.getPaint().setFakeBoldText(true);
        loginBtn.setPadding(0, 0, 0, 0);
        // UiUtils.createStateDrawable combines two single-colour gradients with equal corner
        // radius into the button's background.
        GradientDrawable normalShape = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-434799368, -434799368});
        GradientDrawable pressedShape = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-15368968, -15368968});
        normalShape.setCornerRadius(UiUtils.dp(30));
        pressedShape.setCornerRadius(UiUtils.dp(30));
        Drawable stateDrawable = UiUtils.createStateDrawable(normalShape, pressedShape);
        loginBtn.setBackgroundDrawable(stateDrawable);
        this.loginButton = loginBtn;
        this.loginButton.setOnClickListener(this.clickListener);
        this.contentLayout.addView(this.loginButton);

        RelativeLayout footerLayout = new RelativeLayout(context);
        this.serviceLabel = new TextView(context);
        this.serviceLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dp(15));
        this.serviceLabel.setTextColor(-15368968);
        this.currentLabel = "联系客服";
        this.serviceLabel.setText("联系客服");
        this.serviceLabel.setPadding(0, 0, this.dp(5), 0);
        this.serviceView = this.serviceLabel;
        this.serviceView.setOnClickListener(this.clickListener);
        RelativeLayout.LayoutParams serviceParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 11 below is ALIGN_PARENT_RIGHT, placing the two links at
        // opposite edges of the footer.
        serviceParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        footerLayout.addView(this.serviceView, serviceParams);

        this.moreLoginLabel = new TextView(context);
        this.moreLoginLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dp(15));
        this.moreLoginLabel.setTextColor(-15368968);
        this.currentLabel = "更多登录方式";
        this.moreLoginLabel.setText("更多登录方式");
        this.moreLoginLabel.setPadding(0, 0, this.dp(5), 0);
        this.moreLoginView = this.moreLoginLabel;
        this.moreLoginView.setOnClickListener(this.clickListener);
        RelativeLayout.LayoutParams moreParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        moreParams.addRule(11);
        footerLayout.addView(this.moreLoginView, moreParams);

        // The footer's side margins inset both links 25dp from the content edges.
        RelativeLayout.LayoutParams footerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        footerParams.topMargin = UiUtils.dp(10);
        footerParams.bottomMargin = UiUtils.dp(10);
        footerParams.leftMargin = UiUtils.dp(25);
        footerParams.rightMargin = UiUtils.dp(25);
        this.contentLayout.addView(footerLayout, footerParams);

        RelativeLayout agreementLayout = new RelativeLayout(context);
        this.captchaView = new AgreementCheckView(context, "0");
        RelativeLayout.LayoutParams agreementParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        agreementParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        agreementLayout.addView(this.captchaView.getView(), agreementParams);
        LinearLayout.LayoutParams agreementLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.contentLayout.addView(agreementLayout, agreementLayoutParams);
    }

    /**
     * Only delegates to the phone row's checkTimeout and does not clear any text in this class.
     */
    public void clearPhoneInput() {
        this.phoneField.checkTimeout();
    }

    /**
     * Hides the keyboard from the phone field first, then passes only the phone row's text to
     * onSubmit; the verification code is not read here, and an empty number is passed on
     * unchecked.
     */
    final void submitLogin() {
        this.hideKeyboard(this.phoneField.inputField);
        if (this.listener != null) {
            String phone = this.phoneField.inputField.getText().toString();
            this.listener.onSubmit(this, phone);
        }
    }

    /**
     * onSubmit comes from the login button or the done key, onSuccess from the service link and
     * onFailure from the more-login link.
     */
    public interface LoginListener extends LoginCallbacks.LoginCallback {
        void onSubmit(PhoneLoginView view, String phone);

        void onSuccess();

        void onFailure();
    }
}
