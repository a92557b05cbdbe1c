/*
 * Drives the countdown label on the phone login view's code field. Each tick disables the label
 * and shows the remaining whole seconds. When the timer finishes, the label shows the request-code
 * text again and is clickable. With a null view, neither ticks nor finish change anything on
 * screen.
 */
package com.sysaro.sdk.login.phone;

import android.os.CountDownTimer;

import com.sysaro.sdk.login.view.PhoneLoginView;

class CodeCountDownTimer extends CountDownTimer {

    final PhoneLoginController presenter;

    final PhoneLoginView view;
    CodeCountDownTimer(PhoneLoginController p,long totalMillis,long interval,PhoneLoginView view) {
        super(totalMillis,interval);
        presenter = p;
        this.view = view;
    }

    @Override
    public void onFinish() {
        if (view != null) {
            view.codeField.countdownText.setText("获取验证码");
            view.codeField.countdownText.setClickable(true);
            view.codeField.countdownText.setEnabled(true);
        }
        cancel();
    }
    @Override
    public void onTick(long millisUntilFinished) {
        if (view != null) {
            view.codeField.countdownText.setClickable(false);
            view.codeField.countdownText.setEnabled(false);
            // Integer division floors the value, so 59,999 ms left shows as "59s".
            view.codeField.countdownText.setText((millisUntilFinished / 1000) +"s");
        }
    }
}
