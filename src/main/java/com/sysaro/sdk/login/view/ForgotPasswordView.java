/*
 * Builds the forgot-password form inside the base view's content layout: an account row, a captcha
 * row with a send-code control, a new-password row, a confirm button and an appeal link. The input
 * rows are held in static fields, so the helper listeners read them through the class, and each
 * newly built instance replaces the rows of the one before. Clicks, Done actions and new-password
 * edits go to three helper listeners that hold this view. The confirm path reports through
 * onFullSubmit; the send-code and Done paths report through submit and onAccountSubmit.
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
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sysaro.sdk.ui.UiUtils;

/**
 * 忘记密码界面
 * 
 */
public final class ForgotPasswordView extends BaseLoginView {
    /**
     * Static and public, so these rows are shared by every instance and stay null until a view has
     * been constructed.
     */
    public static SmsCodeInputView phoneInput;
    public static PasswordLoginView newPasswordInput;
    public static PasswordLoginView captchaInput;
    public static DropdownArrowView accountInput;
    private View.OnClickListener clickListener = new ForgotPasswordClickListener(this);
    /**
     * The input watcher compares the new-password text against this string; a field holding
     * exactly this value is treated as still prefilled.
     */
    protected String passwordMask = "*****************";
    private NewInputBar.OnTextChangeListener passwordWatcher = new ForgotPasswordInputWatcher(this);
    private TextView.OnEditorActionListener editorListener = new ForgotPasswordEditorListener(this);

    final Context context;
    /**
     * Non-null after construction, but public, so a caller may replace it; each callback site
     * checks it for null first.
     */
    public ForgotPasswordListener listener;
    final Button confirmButton;
    final TextView forgotLink;

    /**
     * onForgotPassword fires from the appeal link, onAccountSubmit from the send-code control or
     * the Done key, and onFullSubmit from the confirm button once all three fields are filled and
     * a bound phone is known.
     */
    public interface ForgotPasswordListener {
        void onForgotPassword(ForgotPasswordView view);

        /**
         * 账号提交事件
         * 
         * @param view
         *            忘记密码视图
         * @param phone
         *            手机号
         * @param account
         *            账号
         */
        void onAccountSubmit(ForgotPasswordView view, String phone, String account);

        /**
         * 提交事件
         * 
         * @param view
         *            忘记密码视图
         * @param phone
         *            手机号
         * @param account
         *            账号
         * @param newPassword
         *            新密码
         * @param captcha
         *            验证码
         */
        void onFullSubmit(ForgotPasswordView view, String phone, String account, String newPassword,
                String captcha);
    }

    public ForgotPasswordView(Context context, ForgotPasswordListener listener) {
        super(context);
        this.context = context;
        // This check runs after super and the context assignment, so a null listener throws
        // IllegalArgumentException before any widget is built.
        if (listener == null) {
            throw new IllegalArgumentException("Error! listener should not be null!");
        }
        this.listener = listener;
        UiUtils.init(context);

        LinearLayout.LayoutParams lp;
        backButton.setVisibility(View.VISIBLE);
        customerServiceButton.setOnClickListener(clickListener);
        // 标题
        setTitle("找回密码");
        toggleClearButton();
        TextView label = new TextView(context);
        lp = new LinearLayout.LayoutParams(-1, -2);
        lp.topMargin = UiUtils.dp(10);
        label.setLayoutParams(lp);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dp(16));
        label.setTextColor(UiUtils.stateColor(InputBar.COLOR_LINE, InputBar.COLOR_LINE));
        label.setText("用手机号注册的玩家，手机号即用户名");
        label.setPadding(0, 0, dp(5), 0);

        LinearLayout passwordRow = new LinearLayout(context);
        lp = new LinearLayout.LayoutParams(-1, -2);
        lp.topMargin = dp(5);
        passwordRow.setLayoutParams(lp);
        passwordRow.setOrientation(LinearLayout.VERTICAL);
        passwordRow.setGravity(Gravity.CENTER);
        contentLayout.addView(passwordRow);

        // Assigning the static field here replaces any earlier instance's row, and that
        // replacement is the row the shared listeners will read.
        accountInput = new DropdownArrowView(context);
        accountInput.inputField.setHint("请输入账号");
        accountInput.inputField.setTextColor(Color.BLACK);
        accountInput.inputField.setHintTextColor(Color.LTGRAY);
        accountInput.inputField.getPaint().setFakeBoldText(false);
        accountInput.dropdownButton.setOnClickListener(clickListener);
        accountInput.dropdownButton.setVisibility(View.GONE);
        accountInput.errorView.setVisibility(View.GONE);

        passwordRow.addView(accountInput.rowView);

        LinearLayout captchaRow = new LinearLayout(context);
        lp = new LinearLayout.LayoutParams(-1, -2);
        lp.topMargin = dp(5);
        captchaRow.setLayoutParams(lp);

        captchaInput = new PasswordLoginView(context);
        captchaInput.inputField.setHint("请输入验证码");
        captchaInput.inputField.setTextColor(Color.BLACK);
        captchaInput.inputField.setHintTextColor(Color.LTGRAY);
        captchaInput.inputField.getPaint().setFakeBoldText(false);

        // Caps the captcha at 6 characters; the filter cuts longer typed or pasted text.
        captchaInput.inputField.setFilters(new InputFilter[] {
            new InputFilter.LengthFilter(6)
        });
        captchaInput.errorView.setVisibility(View.GONE);
        captchaInput.inputField.setOnEditorActionListener(editorListener);
        captchaInput.inputField.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        captchaInput.forgotPasswordView.setVisibility(View.GONE);
        captchaInput.firstDivider.setVisibility(View.GONE);
        captchaInput.errorView.setVisibility(View.GONE);
        // The send-code view is shown only on this row. Clicking it runs submit, which passes the
        // account and phone to onAccountSubmit rather than the whole form.
        captchaInput.sendCodeView.setVisibility(View.VISIBLE);
        captchaInput.sendCodeView.setOnClickListener(clickListener);
        captchaInput.sendCodeView.setGravity(Gravity.CENTER_VERTICAL);
        captchaInput.passwordToggle.setVisibility(View.GONE);
        captchaRow.addView(captchaInput.rowView);

        contentLayout.addView(captchaRow);

        LinearLayout newPasswordRow = new LinearLayout(context);
        lp = new LinearLayout.LayoutParams(-1, -2);
        lp.topMargin = dp(5);
        newPasswordRow.setLayoutParams(lp);

        newPasswordInput = new PasswordLoginView(context);
        newPasswordInput.inputField.setHint("请输入新密码  (6-20个字符)");
        newPasswordInput.inputField.setTextColor(Color.BLACK);
        newPasswordInput.inputField.setHintTextColor(Color.LTGRAY);
        newPasswordInput.inputField.getPaint().setFakeBoldText(false);
        newPasswordInput.errorView.setVisibility(View.GONE);
        // Done on this field, as on the captcha, goes through submit and skips the confirm checks,
        // so only the account and phone reach the listener.
        newPasswordInput.inputField.setOnEditorActionListener(editorListener);
        // Only this row gets the watcher that clears the prefilled mask on the first edit.
        newPasswordInput.setOnTextChangeListener(passwordWatcher);
        newPasswordInput.forgotPasswordView.setVisibility(View.GONE);
        newPasswordInput.firstDivider.setVisibility(View.GONE);
        newPasswordRow.addView(newPasswordInput.rowView);

        contentLayout.addView(newPasswordRow);

        // The phone row is built and its send button is wired but hidden; submit reads this
        // field's text as the phone value without checking it.
        phoneInput = new SmsCodeInputView(context);
        phoneInput.inputField.setHint("请输入手机号");
        phoneInput.inputField.setFilters(new InputFilter[] {
            new InputFilter.LengthFilter(11)
        });
        phoneInput.sendButton.setOnClickListener(clickListener);
        phoneInput.sendButton.setVisibility(View.GONE);

        // 确认按钮
        Button confirmButton = new Button(context);
        // Fixed 40dp height with a 20dp gap above. Text size is given in pixels from dp(20), so it
        // scales with screen density and not with the user's font scale.
        lp = new LinearLayout.LayoutParams(-1, UiUtils.dp(40));
        lp.topMargin = UiUtils.dp(20);
        confirmButton.setLayoutParams(lp);
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dp(20));
        confirmButton.setTextColor(0xFFFFFFFF);
        confirmButton.setText("确认");
        confirmButton.setPadding(0, 0, 0, 0);
        // Two fills that differ only in alpha (0xe6 versus 0xff), with the same 30dp radius, feed
        // UiUtils.stateDrawable to give the button two state looks.
        GradientDrawable drawable1 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xe6157cf8,
                0xe6157cf8 });
        GradientDrawable drawable2 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xff157cf8,
                0xff157cf8 });
        drawable1.setCornerRadius(UiUtils.dp(30));
        drawable2.setCornerRadius(UiUtils.dp(30));
        confirmButton.setBackgroundDrawable(UiUtils.stateDrawable(drawable1, drawable2));
        // Stored in the final field before the listener is wired, because the click listener
        // identifies the confirm button by reference to this field.
        this.confirmButton = confirmButton;
        // 监听事件
        this.confirmButton.setOnClickListener(clickListener);
        // 增加控件
        contentLayout.addView(this.confirmButton);

        final RelativeLayout forgotPasswordRow = new RelativeLayout(context);

        TextView label2 = new TextView(context);
        label2.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dp(15));
        label2.setTextColor(UiUtils.stateColor(0xFF2AB5F5, 0xFF0082BE));
        // The string has 12 characters. Spans [0,2) and [7,12) recolour the first two characters
        // and the trailing space plus the last four, so indices 2 to 6 keep label2's state
        // colours.
        final SpannableString spannableString = new SpannableString("使用 人工申诉 找回密码");
        spannableString.setSpan(new ForegroundColorSpan(InputBar.COLOR_LINE), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(InputBar.COLOR_LINE), 7, 12, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        label2.setText(spannableString);
        label2.setPadding(0, 0, dp(5), 0);
        this.forgotLink = label2;

        // 监听事件
        this.forgotLink.setOnClickListener(clickListener);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        forgotPasswordRow.addView(this.forgotLink, layoutParams);
        lp = new LinearLayout.LayoutParams(-1, -2);
        lp.topMargin = UiUtils.dp(20);
        contentLayout.addView(forgotPasswordRow, lp);
    }

    /**
     * 提交事件
     * 
     */
    final void submit() {
        // Hides the keyboard via the phone field. It calls onAccountSubmit only when the account
        // is non-empty and shows a toast otherwise; the phone is passed even when empty.
        hideKeyboard(phoneInput.inputField);
        if (listener != null) {
            String phone = phoneInput.inputField.getText().toString();
            String account = accountInput.inputField.getText().toString();
            if (!account.equals("")) {
                listener.onAccountSubmit(this, phone, account);
            } else {
                Toast.makeText(context, "请输入账号", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /** 显示客服按钮并设置点击监听 */
    private void toggleClearButton() {
        customerServiceButton.setVisibility(View.VISIBLE);
        customerServiceButton.setOnClickListener(clickListener);
    }

    /**
     * Forwards to the static phone row's checkTimeout, so it acts on the row built by the most
     * recent instance.
     */
    public void resetPhoneInput() {
        phoneInput.checkTimeout();
    }
}
