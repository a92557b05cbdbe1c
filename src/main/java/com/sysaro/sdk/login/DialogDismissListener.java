package com.sysaro.sdk.login;

import android.content.DialogInterface;

/**
 * Every dismissal, including a cancel, resets the controller's login state.
 */
class DialogDismissListener implements DialogInterface.OnDismissListener {

    final LoginController loginPage;
    DialogDismissListener(LoginController loginController) {
        this.loginPage = loginController;
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        loginPage.resetState();
    }
}
