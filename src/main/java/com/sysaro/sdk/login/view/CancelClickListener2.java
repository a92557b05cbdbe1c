/*
 * Sends a tap on the cancel button to onCancel, and does nothing while the dialog has no callback.
 */
package com.sysaro.sdk.login.view;

import android.view.View;

class CancelClickListener2 implements View.OnClickListener {
    final BindPhoneDialog2 dialog;

    CancelClickListener2(BindPhoneDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (dialog.callback != null) {
            dialog.callback.onCancel();
        }
    }
}
