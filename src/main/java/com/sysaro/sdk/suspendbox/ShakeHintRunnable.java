/*
 * Restores full box opacity, tells the user that shaking brings the box back, and disables
 * narrowing. It then replaces any previous shake sensor helper with a new one wired to
 * ShakeCallback.
 */
package com.sysaro.sdk.suspendbox;

import android.widget.Toast;

class ShakeHintRunnable implements Runnable {
    final FloatBoxController box;

    ShakeHintRunnable(FloatBoxController box) {
        this.box = box;
    }

    @Override
    public void run() {
        FloatingService.Box.setAlpha(1);
        Toast.makeText(box.context, "摇晃一下，就能重新唤出悬浮窗了！", Toast.LENGTH_LONG).show();
        box.narrowEnabled = false;
        // The old helper is stopped before replacement, so only the newest helper listens.
        if (box.shakeHelper != null) box.shakeHelper.stop();
        final SensorManagerHelper hintView = new SensorManagerHelper(box.context);
        box.shakeHelper = hintView;
        hintView.setOnShakeListener(new ShakeCallback(this, hintView));
    }
}
