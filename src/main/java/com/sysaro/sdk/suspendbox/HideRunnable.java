/*
 * Hides the box with GONE when run; refreshShow posts it 50 ms after showing the box.
 */
package com.sysaro.sdk.suspendbox;

import android.view.View;

class HideRunnable implements Runnable {
    final FloatingBoxController controller;

    HideRunnable(FloatingBoxController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        WebViewFloatingService.Box.setVisibility(View.GONE);
    }
}
