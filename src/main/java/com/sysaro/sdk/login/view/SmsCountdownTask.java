/*
 * Timer task that counts one per run and posts either a tick or the finish step to the send
 * button, since it runs on the Timer's thread.
 */
package com.sysaro.sdk.login.view;

import java.util.TimerTask;

class SmsCountdownTask extends TimerTask {
    final SmsCodeInputView owner;
    final int totalSeconds;
    int elapsedSeconds = 0;

    SmsCountdownTask(SmsCodeInputView owner, int totalSeconds) {
        this.owner = owner;
        this.totalSeconds = totalSeconds;
    }

    public void run() {
        ++this.elapsedSeconds;
        // With 60, runs 1 to 59 post 59 down to 1, and run 60 cancels the timers and posts the
        // finish step.
        if (this.elapsedSeconds >= this.totalSeconds) {
            this.owner.cancelTimers();
            this.owner.sendButton.post(new SmsCountdownFinishThread(this));
        } else {
            this.owner.sendButton.post(new SmsCountdownTickThread(this, this.totalSeconds - this.elapsedSeconds));
        }

    }
}
