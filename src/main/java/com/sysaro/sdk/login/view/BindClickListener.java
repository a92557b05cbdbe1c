/*
 * Routes taps from the bind dialog's send-code link and back button. The link sends three values
 * to onSendCode: the phone number with whitespace removed, the saved user name, and the code row's
 * sending flag. The back button calls onCancel when a callback exists.
 */
package com.sysaro.sdk.login.view;

import android.view.View;

import com.sysaro.sdk.utils.UserSpUtils;
import com.sysaro.sdk.utils.ValidationUtils;

class BindClickListener implements View.OnClickListener {
    final BindPhoneDialog2 dialog;

    BindClickListener(BindPhoneDialog2 bindPhoneDialog2) {
        this.dialog = bindPhoneDialog2;
    }

    @Override
    public void onClick(View view) {
        // This branch reads the callback directly, so setCallback must run before the link is
        // tapped.
        if (view == dialog.phoneSection.sendCodeView) {
            String phoneNumber = dialog.phoneSection.inputField.getText().toString();
            String cleanPhone = ValidationUtils.removeWhitespace(phoneNumber);
            String username = UserSpUtils.getUserNameOfSP();
            dialog.callback.onSendCode(cleanPhone, username, dialog.codeSection.isSending());
        } else if (view == dialog.backButton && dialog.callback != null) {
            dialog.callback.onCancel();
        }
    }
}
