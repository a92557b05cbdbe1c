/*
 * Restarts the edge-docking watch on every tap, then opens or restores the box only when the touch
 * was not a drag.
 */
package com.sysaro.sdk.suspendbox;

import android.view.View;

class BoxClickListener implements View.OnClickListener {
    final FloatBoxController box;

    BoxClickListener(FloatBoxController box) {
        this.box = box;
    }

    @Override
    public void onClick(View v) {
        box.startNarrowWatch();
        if (FloatBoxController.clickEnabled)  box.showOrRestoreBox();
    }
}
