package com.sysaro.sdk.login.view;

import android.view.View;

import com.sysaro.sdk.login.phone.LoginFlowController;

/**
 * Buttons of a LoginFormView, as ActionClickListener handles them for AccountLoginView: submit,
 * register, forgot password, quick register, customer service, and the second button that
 * depends on the mode. Every click is dropped while no callback is set.
 */
class FormActionClickListener implements View.OnClickListener {
    final LoginFormView owner;

    FormActionClickListener(LoginFormView view) {
        this.owner = view;
    }

    @Override
    public void onClick(View view) {
        if (owner.callback == null) {
            return;
        }
        if (view == owner.loginButton) {
            owner.submit();
        } else if (view == owner.regButtonLayout) {
            owner.callback.onShowAccountPopup(owner);
        } else if (view == owner.passwordInput.forgotPasswordView) {
            owner.callback.onHideAccountPopup();
        } else if (view == owner.demoButtonLayout) {
            owner.callback.onDeleteAccount();
        } else if (view == owner.headerButton || view == owner.contactButtonLayout) {
            owner.callback.onClearAccount();
        } else if (view == owner.registerButton) {
            // Register mode starts quick registration; login mode shows the login page.
            if (owner.currentMode == LoginFormView.MODE_REGISTER) {
                owner.callback.onDeleteAccount();
            } else if (owner.currentMode == LoginFormView.MODE_LOGIN) {
                LoginFlowController.getInstance().showLoginView();
            }
        }
    }
}
