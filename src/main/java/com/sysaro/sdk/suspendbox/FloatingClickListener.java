/*
 * Click listener that bindClickListener attaches to the box; each click reads the shared clickable
 * flag kept by the drag listener.
 */
package com.sysaro.sdk.suspendbox;

import android.view.View;

class FloatingClickListener implements View.OnClickListener {
    final FloatingBoxController controller;

    FloatingClickListener(FloatingBoxController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View view) {
        boolean isClickable = FloatingBoxController.clickable;
    }
}
