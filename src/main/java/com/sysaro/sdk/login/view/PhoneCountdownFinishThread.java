/*
 * Posted to the send button when the countdown ends, it puts the row into its resend state.
 */
package com.sysaro.sdk.login.view;

class PhoneCountdownFinishThread extends Thread {
    final PhoneCountdownTask task;

    PhoneCountdownFinishThread(PhoneCountdownTask task) {
        this.task = task;
    }

    public void run() {
        this.task.owner.setState(VerifyCodeInput.STATE_RESEND);
    }
}
