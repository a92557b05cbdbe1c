/*
 * On a shake, turns narrowing back on, stops this sensor helper and asks the controller to shrink
 * the docked box again.
 */
package com.sysaro.sdk.suspendbox;

class ShakeCallback implements SensorManagerHelper.OnShakeListener {
    final ShakeHintRunnable owner;
    final SensorManagerHelper hintView;

    ShakeCallback(ShakeHintRunnable owner, SensorManagerHelper hintView) {
        this.owner = owner;
        this.hintView = hintView;
    }

    @Override
    public void onShake() {
        owner.box.narrowEnabled = true;
        hintView.stop();
        owner.box.showBoxNarrow();
    }
}
