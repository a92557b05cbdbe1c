/*
 * Makes the box visible when run; refreshShow posts it at 100 ms, after HideRunnable's 50 ms hide.
 */
package com.sysaro.sdk.suspendbox;

import android.view.View;

class ShowRunnable implements Runnable {
    final FloatingBoxController controller;

    ShowRunnable(FloatingBoxController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        WebViewFloatingService.Box.setVisibility(View.VISIBLE);
    }
}
