package com.sysaro.sdk.suspendbox;

/**
 * On a shake it turns narrowing back on, stops listening, and narrows the box at once.
 */
class ShakeCallback implements ShakeDetector.Callback {
    final ShakeHintRunnable owner;
    final ShakeDetector hintView;

    ShakeCallback(ShakeHintRunnable owner, ShakeDetector hintView) {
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
