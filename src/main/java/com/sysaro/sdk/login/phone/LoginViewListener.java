/*
 * Sends PhoneLoginView events into the login flow. Submit validates the phone number, the
 * agreement box and the SMS code, then passes them to PhoneLoginController.verifyCode with
 * LoginController's switchCallback. Failure falls back to the account-and-password page, and
 * success opens customer service. Toasts use the static LoginFlowController.context.
 */
package com.sysaro.sdk.login.phone;

import android.text.TextUtils;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.login.LoginController;
import com.sysaro.sdk.login.view.AccountLoginView;
import com.sysaro.sdk.login.view.LoginCallbacks;
import com.sysaro.sdk.login.view.PhoneLoginView;
import com.sysaro.sdk.utils.MsgUtil;

class LoginViewListener implements PhoneLoginView.LoginListener {
    final LoginFlowController owner;

    LoginViewListener(LoginFlowController owner) {
        this.owner = owner;
    }

    /**
     * Builds the account page the same way showLoginView does, except that the root view gets the
     * back listener. The null check skips this setup on later calls, so whichever path creates
     * accountLoginView first decides which root-click listener stays attached.
     */
    @Override
    public void onFailure() {
        if (LoginController.getInstance().accountLoginView == null) {
            LoginController.getInstance().accountLoginView = new AccountLoginView(FTYXSDK.getInstance().getActivity());
            LoginController.getInstance().accountLoginView.rootView.setOnClickListener(owner.backClickListener);
            LoginController.getInstance().accountLoginView.rootView.setTag(Integer.valueOf(1));
            LoginController.getInstance().accountLoginView.setCallback(owner.registerViewListener);
        }
        LoginController.getInstance().accountLoginView.updateDropdownVisibility();
        LoginController.getInstance().accountLoginView.onAccountFocus(true);
        PageSwitcher.getInstance().showPage(LoginController.getInstance().accountLoginView);
    }

    @Override
    public void onSuccess() {
        LoginController.getInstance().openCustomerService();
    }

    /**
     * Checks run in order and stop at the first failure. Example: "1234567890" has 10 digits and
     * fails the format check before the agreement box is looked at.
     */
    @Override
    public void onSubmit(PhoneLoginView view, String usename) {
        if (TextUtils.isEmpty(usename)) {
            MsgUtil.toastClear(LoginFlowController.context, "请输入手机号");
            view.phoneField.editText.requestFocus();
            return;
        }
        if (!owner.isPhoneValid(usename)) {
            MsgUtil.toastClear(LoginFlowController.context, "手机号格式不对");
            view.phoneField.editText.requestFocus();
            return;
        }
        if (!view.captchaView.isChecked()) {
            MsgUtil.toastClear(LoginFlowController.context, "请您确认是否同意《用户协议守则》");
            return;
        }
        // The code is read from the shared phoneLoginView rather than from the view argument, so
        // that page must already exist.
        String vcode = LoginController.getInstance().phoneLoginView.codeField.editText.getText().toString();
        if (vcode == null) {
            vcode = "";
        }
        if (vcode.equals("")) {
            MsgUtil.toastClear(LoginFlowController.context, "请输入验证码");
            LoginController.getInstance().phoneLoginView.codeField.editText.requestFocus();
            return;
        }
        PhoneLoginController.getInstance().verifyCode(usename, vcode, LoginController.getInstance().switchCallback);
    }

    @Override
    public void onFormClear(LoginCallbacks callbacks, String reason, String phone, String code) {
    }

    @Override
    public void onSmsSent(LoginCallbacks callbacks, String phone, String type, String code, boolean success) {

    }
}
