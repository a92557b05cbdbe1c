/*
 * Opens the account panel through FloatBoxController when the floating box's head area, wired up
 * in bindButtons, is tapped.
 */
package com.sysaro.sdk.suspendbox;

import android.view.View;

class BoxHeadClickListener implements View.OnClickListener {
    final FloatingBoxView owner;

    BoxHeadClickListener(FloatingBoxView floatingBoxView) {
        this.owner = floatingBoxView;
    }

    @Override
    public void onClick(View view) {
        FloatBoxController.getInstance().showAccountPanel();
    }
}
