/*
 * Declares a public verifyCodeInput field and a title getter; the constructor only hands the
 * context to BaseLoginView2.
 */
package com.sysaro.sdk.login.view;

import android.content.Context;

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

    protected PasswordResetForm(Context context) {
        super(context);
    }

}
