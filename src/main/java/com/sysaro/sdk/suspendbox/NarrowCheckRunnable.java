/*
 * Waits for the service box to stop moving, then pushes it half off-screen on the edge it rests
 * near. It samples the service's static NowX/NowY every 500 ms; any change between samples ends
 * the check with no move.
 */
package com.sysaro.sdk.suspendbox;

import com.sysaro.sdk.logging.DebugLog;
import com.sysaro.sdk.ui.UiUtils;

class NarrowCheckRunnable implements Runnable {
    final BaseBoxService service;
    final int checkCount;

    NarrowCheckRunnable(BaseBoxService service, int checkCount) {
        this.service = service;
        this.checkCount = checkCount;
    }

    @Override
    public void run() {
        try {
            // With checkCount 8 the loop sleeps 7 times, so the box must stay still for about 3.5
            // seconds.
            for (int i = 1; i < checkCount; i++) {
                int preX = BaseBoxService.NowX;
                int preY = BaseBoxService.NowY;
                Thread.sleep(500);
                if (BaseBoxService.NowX != preX || BaseBoxService.NowY != preY) {
                    return;
                }
            }
            // The left edge wins when both coordinates are within 50 pixels; the box goes to x
            // minus half of 50 dp, for example -75 px when 50 dp is 150 px.
            if (BaseBoxService.NowX <= 50) {
                service.BoxSetXY(-(UiUtils.dpToPx(50.0F) / 2), BaseBoxService.NowY);
            } else if (BaseBoxService.NowY <= 50) {
                service.BoxSetXY(BaseBoxService.NowX, -(UiUtils.dpToPx(50.0F) / 2));
            }
        } catch (Exception e) {
            DebugLog.error("checkBoxNarrow error ,e = " + e.toString(), true);
        }
    }
}
