/*
 * Sets the r_but_head_02 TextView in the floating view to the given name. Any exception, such as a
 * missing view, is logged instead of thrown.
 */
package com.sysaro.sdk.suspendbox;

import android.widget.TextView;

import com.sysaro.sdk.logging.DebugLog;
import com.sysaro.sdk.ui.Res;

class HeadTextRunnable implements Runnable {
    final FloatingBoxView owner;
    final String text; 

    HeadTextRunnable(FloatingBoxView floatingBoxView, String username) {
        this.owner = floatingBoxView;
        this.text = username;
    }

    @Override
    public void run() {
        try {
            ((TextView) FloatingService.floatView.findViewById(Res.getId("r_but_head_02"))).setText(text);
        } catch (Exception e) {
            DebugLog.error("error:" + e, true);
        }
    }
}
