/*
 * Forwards clicks on the dialog's button bar to ServiceNoticeDialog.contactService, which opens
 * the service page.
 */
package com.sysaro.sdk.suspendbox;

import android.view.View;

class ServiceClickListener implements View.OnClickListener {
    final ServiceNoticeDialog dialog;

    ServiceClickListener(ServiceNoticeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.contactService();
    }
}
