/*
 * Records in the shared BaseBoxService.isKeyboardUp flag whether the soft keyboard is shown,
 * rechecking on every global layout of the watched group and logging when the keyboard goes down.
 */
package com.sysaro.sdk.suspendbox;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.sysaro.sdk.logging.DebugLog;

final class BaseBoxLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final ViewGroup group;

    BaseBoxLayoutListener(ViewGroup group) {
        this.group = group;
    }

    @Override
    public void onGlobalLayout() {
        boolean keyboardFloat;
        if (BaseBoxService.isKeyboardShown(group)) {
            keyboardFloat = true;
        } else {
            if (BaseBoxService.isKeyboardUp) {
                keyboardFloat = false;
                DebugLog.debug("check keyboard is down,refresh show floatbox", false);
            } else {
                // The keyboard is hidden and already recorded as down, so nothing has changed and
                // the flag is not written.
                return;
            }
        }
        BaseBoxService.isKeyboardUp = keyboardFloat;
    }
}
