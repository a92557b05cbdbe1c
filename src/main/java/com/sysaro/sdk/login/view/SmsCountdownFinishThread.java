/*
 * Posted when the countdown ends, it puts the row into stateResend, and that setState call also
 * clears the timers.
 */
package com.sysaro.sdk.login.view;

class SmsCountdownFinishThread extends Thread {
    final SmsCountdownTask task;

    SmsCountdownFinishThread(SmsCountdownTask task) {
        this.task = task;
    }

    public void run() {
        this.task.owner.setState(SmsCodeInputView.stateResend);
    }
}
