/*
 * Snaps the floating box half off a screen edge once it rests at x 0 or y 0. It dims the box to
 * IconHideAlpha and marks edgeSnapped, and it acts only while both the float view and the box are
 * visible and the controller's autoSnap is on.
 */
package com.sysaro.sdk.suspendbox;

class EdgeSnapRunnable implements Runnable {
    FloatingBoxController controller;

    EdgeSnapRunnable() {
    }

    @Override
    public void run() {
        if (FloatingBoxController.getVisibleState().equals(FloatingBoxController.visibleState + FloatingBoxController.boxState) && this.controller.autoSnap) {
            if (FloatingBoxController.startX != 0 && FloatingBoxController.startY != 0) {
                return;
            }
            FloatingBoxController.edgeSnapped = true;
            WebViewFloatingService.Box.setAlpha(WebViewFloatingService.IconHideAlpha);
            // Example: startX 0, startY 300 and a diameter of 100 move the box to (-50, 300).
            if (FloatingBoxController.startX == 0) {
                this.controller.moveTo(FloatingBoxController.startX - WebViewFloatingService.IconDiamOfdp / 2, FloatingBoxController.startY);
            } else {
                if (FloatingBoxController.startY != 0) {
                    // Leaves the ball in place.
                    return;
                }

                this.controller.moveTo(FloatingBoxController.startX, FloatingBoxController.startY - WebViewFloatingService.IconDiamOfdp / 2);
            }

        }
    }
}
