/*
 * Drives the countdown on the send-code button of ChangePasswordDialog, reached through its static
 * codeInput field, but only while AddressManager holds a non-null changePasswordDialog.
 */
package com.sysaro.sdk.login.phone;

import android.os.CountDownTimer;

import com.sysaro.sdk.login.view.ChangePasswordDialog;

class CodeCountdownTimer extends CountDownTimer {
    final AddressManager login;

    CodeCountdownTimer(AddressManager addressLogin, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.login = addressLogin;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Each tick disables the button and shows the whole seconds left, truncated. For example,
        // 59999 ms left shows "59s".
        if (this.login.changePasswordDialog != null) {
            ChangePasswordDialog.codeInput.sendCodeView.setClickable(false);
            ChangePasswordDialog.codeInput.sendCodeView.setEnabled(false);
            ChangePasswordDialog.codeInput.sendCodeView.setText((millisUntilFinished / 1000) + "s");
        }
    }

    @Override
    public void onFinish() {
        // If the dialog reference is null, the label reset is skipped, but cancel() below still
        // runs.
        if (this.login.changePasswordDialog != null) {
            ChangePasswordDialog.codeInput.sendCodeView.setText("获取验证码");
            ChangePasswordDialog.codeInput.sendCodeView.setClickable(true);
            ChangePasswordDialog.codeInput.sendCodeView.setEnabled(true);
        }
        cancel();
    }
}
