/*
 * Shows the remaining count on the send button, but only while the row's countdownTimer is set, so
 * late ticks leave the label alone.
 */
package com.sysaro.sdk.login.view;

class PhoneCountdownTickThread extends Thread {
    final PhoneCountdownTask task;
    final int remainingSeconds;

    PhoneCountdownTickThread(PhoneCountdownTask task, int remainingSeconds) {
        this.task = task;
        this.remainingSeconds = remainingSeconds;
    }

    public void run() {
        if (this.task.owner.countdownTimer != null) {
            this.task.owner.sendButton.setText("重新发送(" + this.remainingSeconds + ")");
        }
    }
}
