/*
 * Handles the bind button: reads the phone and code fields, strips whitespace from both and passes
 * them to onBind. Nothing happens without a callback, and no length or emptiness check is made
 * here.
 */
package com.sysaro.sdk.login.view;

import android.view.View;

import com.sysaro.sdk.utils.ValidationUtils;

class BindSubmitListener2 implements View.OnClickListener {
    final BindPhoneDialog2 dialog;

    BindSubmitListener2(BindPhoneDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (dialog.callback != null) {
            String phone = dialog.phoneSection.inputField.getText().toString();
            String code = dialog.codeSection.inputField.getText().toString();
            String cleanPhone = ValidationUtils.removeWhitespace(phone);
            String cleanCode = ValidationUtils.removeWhitespace(code);
            dialog.callback.onBind(cleanPhone, cleanCode);
        }
    }
}
