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
            view.codeField.sendButton.setText("获取验证码");
            view.codeField.sendButton.setClickable(true);
            view.codeField.sendButton.setEnabled(true);
        }
        cancel();
    }
    @Override
    public void onTick(long millisUntilFinished) {
        if (view != null) {
            view.codeField.sendButton.setClickable(false);
            view.codeField.sendButton.setEnabled(false);
            view.codeField.sendButton.setText((millisUntilFinished / 1000) +"s");
        }
    }
}
