/*
 * Puts the remaining seconds into the send button label, skipping the update once cancelTimers has
 * cleared the row's timer, so late ticks do not overwrite the newer label.
 */
package com.sysaro.sdk.login.view;

class SmsCountdownTickThread extends Thread {
    final SmsCountdownTask task;
    final int remainingSeconds;

    SmsCountdownTickThread(SmsCountdownTask task, int remainingSeconds) {
        this.task = task;
        this.remainingSeconds = remainingSeconds;
    }

    public void run() {
        if (this.task.owner.timer != null) {
            this.task.owner.sendButton.setText("重新发送(" + this.remainingSeconds + ")");
        }

    }
}
