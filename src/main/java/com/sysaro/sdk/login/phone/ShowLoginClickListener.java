/*
 * Handles a click by cancelling the whole login through LoginController; showLoginView attaches it
 * to the root view of each login page.
 */
package com.sysaro.sdk.login.phone;

import android.view.View;

import com.sysaro.sdk.login.LoginController;

class ShowLoginClickListener implements View.OnClickListener {
    final LoginFlowController owner;

    ShowLoginClickListener(LoginFlowController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        LoginController.getInstance().cancelLogin();
    }
}
