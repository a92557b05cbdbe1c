/*
 * Forwards a tap to the dialog callback's onCancel when a callback is set; the listener itself
 * does not dismiss the dialog.
 */
package com.sysaro.sdk.login.view;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final UnbindDialog2 dialog;

    CancelClickListener(UnbindDialog2 instance) {
        this.dialog = instance;
    }

    public void onClick(View v) {
        if (this.dialog.callback != null) {
            this.dialog.callback.onCancel();
        }

    }
}
