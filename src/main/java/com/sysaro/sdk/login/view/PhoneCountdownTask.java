/*
 * Counts runs on a timer thread for a verification row and posts each update to its send button,
 * because views are changed only on the UI thread.
 */
package com.sysaro.sdk.login.view;

import java.util.TimerTask;

class PhoneCountdownTask extends TimerTask {
    final VerifyCodeInput owner;
    final int totalSeconds;
    int elapsedSeconds = 0;

    PhoneCountdownTask(VerifyCodeInput owner, int totalSeconds) {
        this.owner = owner;
        this.totalSeconds = totalSeconds;
    }

    public void run() {
        ++this.elapsedSeconds;
        // With totalSeconds 60, runs 1 to 59 post remaining counts 59 down to 1, and run 60 stops
        // the countdown and posts the finish step.
        if (this.elapsedSeconds >= this.totalSeconds) {
            this.owner.stopCountdown();
            this.owner.sendButton.post(new PhoneCountdownFinishThread(this));
        } else {
            this.owner.sendButton.post(new PhoneCountdownTickThread(this, this.totalSeconds - this.elapsedSeconds));
        }

    }
}
