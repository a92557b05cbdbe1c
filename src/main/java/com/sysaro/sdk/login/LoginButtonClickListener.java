/*
 * Click handler that asks the LoginController to refresh its login view, ignoring the clicked
 * view.
 */
package com.sysaro.sdk.login;

import android.view.View;

class LoginButtonClickListener implements View.OnClickListener {



    final LoginController loginPage;
    LoginButtonClickListener(LoginController loginController) {
        this.loginPage = loginController;
    }

    @Override
    public void onClick(View view) {
        loginPage.refreshLoginView();
    }
}
