/*
 * A plain Button that keeps a reference to its SmsCodeInputView; its detach hook only defers to
 * Button.
 */
package com.sysaro.sdk.login.view;

import android.content.Context;
import android.widget.Button;

class SmsCodeButton extends Button {
    final SmsCodeInputView owner;

    SmsCodeButton(SmsCodeInputView owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
