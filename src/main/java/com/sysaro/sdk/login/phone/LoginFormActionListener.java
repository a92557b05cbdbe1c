package com.sysaro.sdk.login.phone;

import com.sysaro.sdk.login.LoginController;
import com.sysaro.sdk.login.LoginManager;
import com.sysaro.sdk.login.means.AccountRegistrationMean;
import com.sysaro.sdk.login.means.ForgetPasswordMean;
import com.sysaro.sdk.login.means.RapidRegistrationMean;
import com.sysaro.sdk.login.model.UserInfo;
import com.sysaro.sdk.login.view.LoginFormView;

import java.util.ArrayList;

/**
 * Actions of the login form (LoginFormView), as login.means.NormalLoginMean answers them for its
 * login view: submit goes to LoginPresenter; forgot password, registration and quick registration
 * open their pages; the customer service link opens the service page; deleting an account goes to
 * LoginController.
 */
class LoginFormActionListener implements LoginFormView.LoginFormListener {
    final LoginPresenter owner;

    LoginFormActionListener(LoginPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onHideAccountPopup() {
        ForgetPasswordMean.getInstance().showForgetPassword();
    }

    @Override
    public void onSubmit(LoginFormView formView, int mode, String username, String password) {
        owner.onLoginSubmit(formView, mode, username, password);
    }

    @Override
    public void onClearAccount() {
        LoginController.getInstance().openCustomerService();
    }

    @Override
    public void onAccountSelected(LoginFormView formView, UserInfo account) {
        LoginController.getInstance().onAccountSelected(formView, account);
    }

    @Override
    public void onDeleteAccount() {
        RapidRegistrationMean.getInstance().showRapidRegistration(LoginManager.mLoginAppInfo, LoginManager.getInstance().mViewLogin, LoginManager.getInstance().getLoginLayoutAll(), LoginManager.getInstance().mRegisterListener);
    }

    @Override
    public void onShowAccountPopup(LoginFormView formView) {
        AccountRegistrationMean.getInstance().showRegName();
    }

    @Override
    public ArrayList getAccounts(LoginFormView formView) {
        return owner.getAccounts();
    }
}
