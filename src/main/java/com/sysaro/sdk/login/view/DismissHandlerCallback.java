/*
 * Cancels a CustomToast when its delayed message 991 arrives, unless it is already dismissed.
 * Returning false lets the Handler run its own handleMessage too.
 */
package com.sysaro.sdk.login.view;

import android.os.Handler;
import android.os.Message;

class DismissHandlerCallback implements Handler.Callback {
    final CustomToast toast;

    DismissHandlerCallback(CustomToast toast) {
        this.toast = toast;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 991) {
            if (!this.toast.dismissed) {
                this.toast.cancel();
            }
        }
        return false;
    }
}
