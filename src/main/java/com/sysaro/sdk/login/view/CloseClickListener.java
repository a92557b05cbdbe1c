/*
 * Calls RealNameDialog's onClose only when the clicked view is its close button; other views that
 * share this listener are ignored.
 */
package com.sysaro.sdk.login.view;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final RealNameDialog owner;
    CloseClickListener(RealNameDialog dialog) { this.owner = dialog; }
    @Override
    public void onClick(View v) {
        if (v == owner.closeButton && owner.listener != null) {
            owner.listener.onClose();
        }
    }
}
