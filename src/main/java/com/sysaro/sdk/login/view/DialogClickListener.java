/*
 * Handles clicks from UnbindDialog's send-code link and back button and forwards them to the
 * dialog's UnbindCallback.
 */
package com.sysaro.sdk.login.view;

import android.view.View;

import com.sysaro.sdk.utils.UserSpUtils;
import com.sysaro.sdk.utils.ValidationUtils;

class DialogClickListener implements View.OnClickListener {
    final UnbindDialog dialog;

    DialogClickListener(UnbindDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Passes the whitespace-stripped phone number, the user name stored in shared preferences
        // and the code section's sending flag. callback must be set before this view is clicked.
        if (view ==  dialog.phoneSection.sendCodeView) {
            String phoneNumber = dialog.phoneSection.input.getText().toString();
            phoneNumber = ValidationUtils.removeWhitespace(phoneNumber);
            String userName = UserSpUtils.getUserNameOfSP();
            dialog.callback.onBind(phoneNumber, userName, dialog.codeSection.isSending());
        } else if (view == dialog.backButton) {
            if (dialog.callback != null) {
                dialog.callback.onCancel();
            }
        }
    }
}
