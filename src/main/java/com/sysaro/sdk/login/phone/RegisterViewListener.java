/*
 * Maps AccountLoginView callbacks onto the rest of the SDK. Form submits and account-list requests
 * go back to LoginFlowController, and picking a saved account goes to LoginController. The other
 * callbacks open the forgot-password, phone-binding, customer-service or rapid-registration
 * screens.
 */
package com.sysaro.sdk.login.phone;

import java.util.ArrayList;

import com.sysaro.sdk.login.LoginController;
import com.sysaro.sdk.login.model.UserInfo;
import com.sysaro.sdk.login.view.AccountLoginView;
import com.sysaro.sdk.login.means.NewForgetPasswordMean;
import com.sysaro.sdk.login.LoginManager;
import com.sysaro.sdk.login.means.RapidRegistrationMean;

class RegisterViewListener implements AccountLoginView.LoginCallback {
    final LoginFlowController owner;

    RegisterViewListener(LoginFlowController owner) {
        this.owner = owner;
    }

    @Override
    public void onDropdownHidden() {
        NewForgetPasswordMean.getInstance().showForgetPassword();
    }

    @Override
    public void onPanelShown(AccountLoginView view) {
        BindPhoneManager.getInstance().show();
    }

    /**
     * Passes null instead of the view, so LoginController gets only the chosen user.
     */
    @Override
    public void onAccountSelected(AccountLoginView view, UserInfo user) {
        LoginController.getInstance().onAccountSelected(null, user);

    }

    @Override
    public void onSubmit(AccountLoginView view, int mode, String userInput, String password) {
        owner.onRegisterSubmit(view, mode, userInput, password);
    }

    @Override
    public void onClearRequested() {
        LoginController.getInstance().openCustomerService();
    }

    /**
     * After the first successful read, this returns the cached list.
     */
    @Override
    public ArrayList loadAccounts(AccountLoginView view) {
        return owner.loadAccounts();
    }

    @Override
    public void onCancel() {
        // Every argument comes from LoginManager's static app info or its singleton's fields.
        RapidRegistrationMean.getInstance().showRapidRegistrationNew(LoginManager.mLoginAppInfo, LoginManager.getInstance().mNewViewLogin, LoginManager.getInstance().getLoginLayoutAll(), LoginManager.getInstance().mRegisterListener);
    }
}
