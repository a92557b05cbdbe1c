package com.sysaro.sdk.suspendbox;

import com.sysaro.sdk.logging.DebugLog;

/**
 * Polls the box position from a background thread every 500 ms until the box has rested near the
 * left or top edge long enough, then asks the controller to shrink it.
 */
class NarrowWatchRunnable implements Runnable {
    final FloatBoxController box;
    final int maxChecks;

    NarrowWatchRunnable(FloatBoxController box, int maxChecks) {
        this.box = box;
        this.maxChecks = maxChecks;
    }

    @Override
    public void run() {
        try {
            // i starts at 1 and counts consecutive near-edge samples; with maxChecks 8 that is 7
            // hits, about 3.5 seconds, but after a reset 8 are needed.
            for (int i = 1; i < maxChecks; ) {
                Thread.sleep(500);
                int offsetX = (int) FloatingService.Box.getX();
                int offsetY = (int) FloatingService.Box.getY();
                // 悬浮框连续停靠在边缘附近时计数，移出屏幕时立即结束，否则重新计数
                if (FloatBoxController.getVisibleState().equals(FloatBoxController.stateFloatVisible + FloatBoxController.stateBoxVisible)
                        && (offsetX < 50 && offsetX >= 0 || offsetY < 50 && offsetY >= 0)) {
                    i += 1;
                } else if (offsetX < 0) {
                    // A negative x means the box is already pushed off-screen, so the loop ends at
                    // once and showBoxNarrow is still called.
                    i = maxChecks;
                } else {
                    // Any sample away from the edges, or with another panel open, restarts the
                    // count, so the thread keeps running until the box settles.
                    i = 0;
                }

            }
            DebugLog.debug("execute showBoxNarrow", false);
            box.showBoxNarrow();
        } catch (Exception e) {
            DebugLog.error("checkBoxNarrow error ,e = " + e.toString(), true);
        }
        // Cleared outside the try so a later startNarrowWatch can start a new watcher even after
        // an exception.
        box.watcherRunning = false;
    }
}
