/*
 * Countdown for the send-code button of the phone verification dialog. Each tick disables the
 * button and shows the whole seconds left, and the finish re-enables the button with its original
 * label. When the dialog is null, neither callback changes any view.
 */
package com.sysaro.sdk.login.phone;

import android.os.CountDownTimer;

final class VerifyCodeCountDownTimer extends CountDownTimer {
    VerifyCodeCountDownTimer(long millis, long interval) {
        super(millis, interval);
    }

    @Override
    public void onFinish() {
        if (PhoneVerifyHelper.dialog != null) {
            PhoneVerifyHelper.dialog.phoneSection.sendCodeView.setText("获取验证码");
            PhoneVerifyHelper.dialog.phoneSection.sendCodeView.setClickable(true);
            PhoneVerifyHelper.dialog.phoneSection.sendCodeView.setEnabled(true);
        }
        cancel();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (PhoneVerifyHelper.dialog != null) {
            PhoneVerifyHelper.dialog.phoneSection.sendCodeView.setClickable(false);
            PhoneVerifyHelper.dialog.phoneSection.sendCodeView.setEnabled(false);
            // Integer division, e.g. 59400 ms shows "59s".
            PhoneVerifyHelper.dialog.phoneSection.sendCodeView.setText((millisUntilFinished / 1000) + "s");
        }
    }
}
