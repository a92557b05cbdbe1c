/*
 * Both rows share this listener, but it acts only for the code row's send button. It strips
 * whitespace from the phone field, reads the stored user name and calls onSendCode with the code
 * row's sending flag.
 */
package com.sysaro.sdk.login.view;

import android.view.View;

import com.sysaro.sdk.utils.UserSpUtils;
import com.sysaro.sdk.utils.ValidationUtils;

class SendSmsClickListener implements View.OnClickListener {
    final UnbindDialog2 dialog;

    SendSmsClickListener(UnbindDialog2 instance) {
        this.dialog = instance;
    }

    public void onClick(View v) {
        if (v == this.dialog.codeRow.sendButton) {
            String phone = this.dialog.phoneRow.input.getText().toString();
            phone = ValidationUtils.removeWhitespace(phone);
            String username = UserSpUtils.getUserNameOfSP();
            this.dialog.callback.onSendCode(phone, username, this.dialog.codeRow.isSending());
        }

    }
}
