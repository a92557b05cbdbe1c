/*
 * Keeps WebViewFloatingService.isKeyboardUp in step with the soft keyboard by rechecking on each
 * global layout of the given group; on a change from shown to hidden it clears the flag, logs, and
 * has FloatingBoxController refreshShow the box.
 */
package com.sysaro.sdk.suspendbox;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.sysaro.sdk.logging.DebugLog;

final class WebViewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final ViewGroup group;

    WebViewLayoutListener(ViewGroup group) {
        this.group = group;
    }

    @Override
    public void onGlobalLayout() {
        if (WebViewFloatingService.isKeyboardShown(group)) {
            WebViewFloatingService.isKeyboardUp = true;
        } else {
            if (WebViewFloatingService.isKeyboardUp) {
                DebugLog.debug("check keyboard is down,refresh show floatbox", false);
                WebViewFloatingService.isKeyboardUp = false;
                FloatingBoxController.getInstance().refreshShow();
            }
        }
    }
}
