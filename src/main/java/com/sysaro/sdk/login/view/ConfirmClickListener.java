/*
 * Handles the confirm button: it reads the phone and code fields at click time, strips their
 * whitespace with ValidationUtils and passes both to the callback's onConfirm.
 */
package com.sysaro.sdk.login.view;

import android.view.View;

import com.sysaro.sdk.utils.ValidationUtils;

class ConfirmClickListener implements View.OnClickListener {
    final UnbindDialog2 dialog;

    ConfirmClickListener(UnbindDialog2 instance) {
        this.dialog = instance;
    }

    public void onClick(View v) {
        // Without a callback nothing is read or sent.
        if (this.dialog.callback != null) {
            String phone = this.dialog.phoneRow.input.getText().toString();
            String sms = this.dialog.codeRow.input.getText().toString();
            phone = ValidationUtils.removeWhitespace(phone);
            sms = ValidationUtils.removeWhitespace(sms);
            this.dialog.callback.onConfirm(phone, sms);
        }

    }
}
