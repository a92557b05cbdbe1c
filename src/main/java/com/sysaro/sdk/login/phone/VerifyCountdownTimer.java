/*
 * Shows the countdown on the bind dialog's send-code button for PhoneBindManager.startCountdown.
 * Each tick disables the button and shows the whole seconds left, and the finish restores the
 * label and enables the button again.
 */
package com.sysaro.sdk.login.phone;

import android.os.CountDownTimer;

class VerifyCountdownTimer extends CountDownTimer {

    final PhoneBindManager manager;

    VerifyCountdownTimer(PhoneBindManager manager,
                         long millisInFuture,
                         long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.manager = manager;
    }

    @Override
    public void onFinish() {

        // bindDialog is read on each call, so the timer updates whichever dialog is current and
        // skips when there is none.
        if (manager.bindDialog != null) {
            manager.bindDialog.phoneSection.sendCodeView.setText("获取验证码");
            manager.bindDialog.phoneSection.sendCodeView.setClickable(true);
            manager.bindDialog.phoneSection.sendCodeView.setEnabled(true);
        }

        // when our CountDownTimer is finished, cancel the CountDown
        cancel();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // every time 1 second is passed onTick is invoked
        if (manager.bindDialog != null) {
            manager.bindDialog.phoneSection.sendCodeView.setClickable(false);
            manager.bindDialog.phoneSection.sendCodeView.setEnabled(false);
            // Integer division truncates, so 59999 ms shows 59s.
            manager.bindDialog.phoneSection.sendCodeView.setText(millisUntilFinished / 1000 + "s");
        }

    }
}
