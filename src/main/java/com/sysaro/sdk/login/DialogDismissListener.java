package com.sysaro.sdk.login;

import android.content.DialogInterface;

/**
 * Dismissal of the current dialog (or once none is current), including a cancel, resets the
 * controller's login state. A dialog that has already been replaced by a newer one leaves it alone.
 */
class DialogDismissListener implements DialogInterface.OnDismissListener {

    final LoginController loginPage;
    DialogDismissListener(LoginController loginController) {
        this.loginPage = loginController;
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (loginPage.getDialog() == null || dialog == loginPage.getDialog()) {
            loginPage.resetState();
        }
    }
}
