/*
 * Forwards clicks on UnbindDialog's hidden cancel button to callback.onCancel, and does nothing
 * when no callback is set.
 */
package com.sysaro.sdk.login.view;

import android.view.View;

class UnbindCancelListener implements View.OnClickListener {
    final UnbindDialog dialog;

    UnbindCancelListener(UnbindDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (dialog.callback != null) {
            dialog.callback.onCancel();
        }
    }
}
