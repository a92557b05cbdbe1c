/*
 * Hides the box; refreshShow posts it 50 ms ahead of ShowBoxRunnable to make the box blink once.
 */
package com.sysaro.sdk.suspendbox;

import android.view.View;

class HideBoxRunnable implements Runnable {
    final FloatBoxController box;

    HideBoxRunnable(FloatBoxController box) {
        this.box = box;
    }

    @Override
    public void run() {
        FloatingService.Box.setVisibility(View.GONE);
    }
}
