package com.sysaro.sdk.suspendbox;

import android.view.View;

class RedpacketDialogTopBarListener implements RedpacketTopBarLayout.TopBarClickListener {
    final RedpacketDialog2 dialog;

    RedpacketDialogTopBarListener(RedpacketDialog2 dialog) {
        this.dialog = dialog;
    }

    /**
     * Back closes the main dialog. onClose2 does nothing for this dialog.
     */
    @Override
    public void onBack2(View view) {
        dialog.dismiss();
    }

    @Override
    public void onClose2(View view) {
    }
}
