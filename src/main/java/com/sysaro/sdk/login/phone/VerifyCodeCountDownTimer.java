package com.sysaro.sdk.login.phone;

import android.os.CountDownTimer;

/**
 * Drives the resend button on PhoneVerifyHelper.dialog. Each access checks the dialog for null,
 * because the timer can outlive it.
 */
final class VerifyCodeCountDownTimer extends CountDownTimer {
    VerifyCodeCountDownTimer(long millis, long interval) {
        super(millis, interval);
    }

    @Override
    public void onFinish() {
        if (PhoneVerifyHelper.dialog != null) {
            PhoneVerifyHelper.dialog.layout.codeButton.setText("获取验证码");
            PhoneVerifyHelper.dialog.layout.codeButton.setClickable(true);
            PhoneVerifyHelper.dialog.layout.codeButton.setEnabled(true);
        }
        cancel();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (PhoneVerifyHelper.dialog != null) {
            PhoneVerifyHelper.dialog.layout.codeButton.setClickable(false);
            PhoneVerifyHelper.dialog.layout.codeButton.setEnabled(false);
            // Integer division truncates, so 59400 ms left shows "59s".
            PhoneVerifyHelper.dialog.layout.codeButton.setText((millisUntilFinished / 1000) + "s");
        }
    }
}
