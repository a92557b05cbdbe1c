/*
 * Connects the top bar of the main red-packet page to its dialog: close dismisses it, and back
 * does nothing.
 */
package com.sysaro.sdk.suspendbox;

import android.view.View;

class RedpacketDialogTopBarListener implements RedpacketTopBarLayout.OnTitleClickListener {
    final RedpacketDialog2 dialog;

    RedpacketDialogTopBarListener(RedpacketDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClose(View view) {
        dialog.dismiss();
    }

    @Override
    public void onBack(View view) {
    }
}
