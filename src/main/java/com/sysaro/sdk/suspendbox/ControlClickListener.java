/*
 * Shared click handler for the dialog's controls, matched by reference: the no-remind row toggles
 * the saved flag, close tears the dialog down, and refresh reloads the page.
 */
package com.sysaro.sdk.suspendbox;

import android.view.View;

class ControlClickListener implements View.OnClickListener {
    final VipWebDialog dialog;
    ControlClickListener(VipWebDialog dialog) {
        this.dialog=dialog;
    }
    @Override
    public void onClick(View v) {
        if (v == dialog.noRemindLayout) {
            dialog.toggleChecked();
        } else if (v == dialog.closeButton) {
            // Removing the pending timeout first keeps it from calling hideLoading after the
            // dialog is gone.
            dialog.handler.removeCallbacks(dialog.timeoutTask);
            dialog.hideLoading();
            dialog.destroyWebView();
            dialog.dismiss();
        } else if (v == dialog.refreshButton) {
            dialog.webView.reload();
        }
    }
}
