/*
 * Shrinks the docked box on the UI thread by dimming it and sliding half of it past the screen
 * edge it touches; it sets pendingRestore so the next tap brings the box back.
 */
package com.sysaro.sdk.suspendbox;

class BoxNarrowRunnable implements Runnable {
    final FloatBoxController box;

    BoxNarrowRunnable(FloatBoxController box) {
        this.box = box;
    }

    @Override
    public void run() {
        // Acts only when exactly the global float view and the box are visible, with no menu or
        // account panel open.
        if (FloatBoxController.getVisibleState().equals(FloatBoxController.stateFloatVisible + FloatBoxController.stateBoxVisible)){
            if (!box.narrowEnabled) return;
            // The drag snap sets posX or posY to 0, so a box not on the left or top edge is left
            // alone.
            if (FloatBoxController.posX != 0 && FloatBoxController.posY != 0) return;
            FloatBoxController.pendingRestore = true;
            FloatingService.Box.setAlpha(FloatingService.IconHideAlpha);
            // posX and posY are not changed, so showOrRestoreBox can move back to them; with
            // IconDiamOfdp 120, a box at (0, 300) is moved to (-60, 300).
            if (FloatBoxController.posX == 0)
                box.moveBox(FloatBoxController.posX - FloatingService.IconDiamOfdp / 2, FloatBoxController.posY);
            else if (FloatBoxController.posY == 0)
                box.moveBox(FloatBoxController.posX, FloatBoxController.posY - FloatingService.IconDiamOfdp / 2);
            else return;
        }
    }
}
