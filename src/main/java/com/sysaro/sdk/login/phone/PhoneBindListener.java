/*
 * Responds to the phone login view's events. On submit, it checks the phone number and the
 * agreement checkbox, then asks the controller to send a code. On success it opens customer
 * service. On failure it shows the account login form, which is created and wired once and then
 * reused through LoginController.switchView. The form-clear and SMS-sent callbacks do nothing.
 */
package com.sysaro.sdk.login.phone;

import android.text.TextUtils;

import com.sysaro.sdk.login.LoginController;
import com.sysaro.sdk.login.view.LoginCallbacks;
import com.sysaro.sdk.login.view.LoginFormView;
import com.sysaro.sdk.login.view.PhoneLoginView;
import com.sysaro.sdk.utils.MsgUtil;

class PhoneBindListener implements PhoneLoginView.LoginListener {

    final PhoneLoginController controller;
    PhoneBindListener(PhoneLoginController c){
        super();
        controller = c;
    }
    @Override
    public void onSuccess() {
        LoginController.getInstance().openCustomerService();
    }

    @Override
    public void onSubmit(PhoneLoginView phoneLoginView, String phone) {
        // Checks run in order and stop at the first failure: empty number, then bad format (both
        // refocus the phone input), then an unticked agreement box.
        if (TextUtils.isEmpty(phone)) {
            MsgUtil.toastClear(PhoneLoginController.context, "请输入手机号");
            phoneLoginView.phoneField.input.requestFocus();
            return;
        }

        if (!controller.isPhoneNumberValid(phone)) {
            MsgUtil.toastClear(PhoneLoginController.context, "手机号格式不对");
            phoneLoginView.phoneField.input.requestFocus();
            return;
        }
        if(!phoneLoginView.captchaView.isChecked()) {
            MsgUtil.toastClear(PhoneLoginController.context, "请您确认是否同意《用户协议守则》");
            return;
        }
        controller.sendVerificationCode(phone);
    }

    @Override
    public void onFormClear(LoginCallbacks view, String phone, String countryCode, String smsPhone) {

    }

    @Override
    public void onSmsSent(LoginCallbacks view, String phone, String countryCode, String smsPhone, boolean isAuto) {

    }

    @Override
    public void onFailure() {
        // The switch view is built once and cached on LoginController. Its header gets the
        // presenter's back listener and tag 1, and the view gets the presenter's view listener.
        if(LoginController.getInstance().switchView ==null){
            LoginController.getInstance().switchView = new LoginFormView(PhoneLoginController.context);
            LoginController.getInstance().switchView.headerView.setOnClickListener(LoginPresenter.getInstance().backClickListener);
            LoginController.getInstance().switchView.headerView.setTag(1);
            LoginController.getInstance().switchView.setListener(LoginPresenter.getInstance().viewListener);
        }
        // Refresh and auto-fill run on every failure, including when the cached view is reused, so
        // the list shows the currently saved accounts.
        LoginController.getInstance().switchView.refreshAccountList();
        LoginController.getInstance().switchView.autoFillFirstAccount(true);
        PageSwitcher.getInstance().showPage(LoginController.getInstance().switchView);
    }
}
