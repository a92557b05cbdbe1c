package com.sysaro.sdk.ui.dialog;

import android.content.Context;

/**
 * SdkDialogGrant as a confirm dialog: its settings button confirms, its close button declines, and
 * either closes it. Subclasses act in onConfirm and onDismiss.
 */
public class ConfirmDialog extends SdkDialogGrant {

    public ConfirmDialog(Context context) {
        super(context);
    }

    @Override
    public void onClickGoSetting() {
        onConfirm();
        super.onClickGoSetting();
    }

    @Override
    protected void release() {
        super.release();
        onDismiss();
    }

    public void onConfirm() {
    }

    public void onDismiss() {
    }
}
