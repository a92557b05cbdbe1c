/*
 * Calls the dialog callback's onClose when the hidden second button is clicked, and does nothing
 * while no listener is set.
 */
package com.sysaro.sdk.login.view;

import android.view.View;

class RealNameCancelListener implements View.OnClickListener {
    final RealNameDialog owner;
    RealNameCancelListener(RealNameDialog dialog) { this.owner = dialog; }
    @Override
    public void onClick(View v) {
        if (owner.listener != null) {
            owner.listener.onClose();
        }
    }
}
