package com.sysaro.sdk.login.view;

import android.content.Context;
import android.widget.Button;

/**
 * The send-code button of a VerifyCodeInput, as SmsCodeButton is for SmsCodeInputView. Keeps its
 * owning row; detaching the button does not cancel the row's countdown timer.
 */
class SendCodeButton extends Button {
    final VerifyCodeInput owner;

    SendCodeButton(VerifyCodeInput owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
