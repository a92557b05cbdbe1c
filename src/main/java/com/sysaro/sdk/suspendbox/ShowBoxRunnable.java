/*
 * Makes the box visible again; refreshShow posts it 100 ms after the call, 50 ms after
 * HideBoxRunnable hides it.
 */
package com.sysaro.sdk.suspendbox;

import android.view.View;

class ShowBoxRunnable implements Runnable {
    final FloatBoxController box;

    ShowBoxRunnable(FloatBoxController box) {
        this.box = box;
    }

    @Override
    public void run() {
        FloatingService.Box.setVisibility(View.VISIBLE);
    }
}
