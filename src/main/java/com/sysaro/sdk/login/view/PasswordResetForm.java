package com.sysaro.sdk.login.view;

public final class PasswordResetForm extends BaseLoginView2 {

    /**
     * 验证码输入框
     */
    public VerifyCodeInput verifyCodeInput;

    /**
     * 获取标题
     */
    public String getTitle() {
        return title;
    }

    private String title;

    /**
     * Passes null as the context to the base view.
     */
    protected PasswordResetForm() {
        super(null);
    }

}
