/*
 * Keeps FloatingService.isKeyboardUp in step with the soft keyboard by rechecking on each global
 * layout of the given group; when the keyboard goes from shown to hidden it clears the flag, logs,
 * and has FloatBoxController refreshShow the box.
 */
package com.sysaro.sdk.suspendbox;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.sysaro.sdk.logging.DebugLog;

final class FloatingLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final ViewGroup group;

    FloatingLayoutListener(ViewGroup group) {
        this.group = group;
    }

    @Override
    public void onGlobalLayout() {
        if (FloatingService.isKeyboardShown(group)) {
            FloatingService.isKeyboardUp = true;
        } else {
            if (FloatingService.isKeyboardUp) {
                DebugLog.debug("check keyboard is down,refresh show floatbox", false);
                FloatingService.isKeyboardUp = false;
                FloatBoxController.getInstance().refreshShow();
            }
        }
    }
}
