/*
 * Handles the cancel button of the delete-account dialog by dismissing it, which leaves the
 * account list unchanged.
 */
package com.sysaro.sdk.login.view;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {
    final DeleteAccountClickListener owner;
    DialogCancelListener(DeleteAccountClickListener l) { this.owner = l; }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
