/*
 * Handles every click on ForgotPasswordView2. The submit button validates the form and reports it
 * through onReset, the report link calls onManualReport, the send-code control calls submitLogin,
 * and the header service button opens customer service. Other registered views, such as the hidden
 * dropdown, match no branch and do nothing.
 */
package com.sysaro.sdk.login.view;

import android.view.View;
import android.widget.Toast;

import com.sysaro.sdk.login.LoginController;
import com.sysaro.sdk.login.means.ForgetPasswordMean;

class ForgotPasswordClickListener2 implements View.OnClickListener {
    final ForgotPasswordView2 owner;

    ForgotPasswordClickListener2(ForgotPasswordView2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Fields are checked in order: account, new password, then SMS code. The
        // first empty one shows a toast and stops. The account is then checked by ForgetPasswordMean,
        // and onReset is called only when ForgetPasswordMean.mPhone is non-empty; otherwise nothing is shown.
        if (view == owner.submitButton) {
            // listener is a public field, so it is checked again here even though the constructor
            // rejects null.
            if (owner.listener != null) {
                // Despite its name, verifyCode holds the account text from accountInput.
                String verifyCode = owner.accountInput.editText.getText().toString();
                if (verifyCode.equals("")) {
                    Toast.makeText(owner.context, "请输入账号", Toast.LENGTH_SHORT).show();
                    return;
                }
                String password = owner.newPasswordInput.editText.getText().toString();
                if (password.equals("")) {
                    Toast.makeText(owner.context, "请输入新密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                String verifySms = owner.verifyCodeInput.editText.getText().toString();
                if (verifySms.equals("")) {
                    Toast.makeText(owner.context, "请输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // mPhone is read as soon as this call returns, so onReset receives whatever the
                // static holds at that moment.
                ForgetPasswordMean.getInstance().checkIsBindPhone1(verifyCode);
                if (!password.equals("") && !verifySms.equals("") && !ForgetPasswordMean.mPhone.equals("")){
                    // The argument order fills onReset's verifyCode slot with mPhone, userName
                    // with the account, password with the new password and verifySms with the SMS
                    // code.
                    owner.listener.onReset(owner, ForgetPasswordMean.mPhone, verifyCode, password, verifySms);
                }
            }
        } else if (view == owner.reportLink) {
            if (owner.listener != null) {
                owner.listener.onManualReport(owner);
            }
        } else if (view == owner.verifyCodeInput.sendCodeView) {
                // Same path as pressing Done: the phone and account are sent through onLogin.
                owner.submitLogin();
        } else if (view == owner.serviceButton) {
            LoginController.getInstance().openCustomerService();
        }
    }
}
