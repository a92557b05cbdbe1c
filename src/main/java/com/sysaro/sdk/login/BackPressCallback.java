/*
 * Back-button handler for the SDK dialog that lets a double press cancel login, using the
 * controller's shared lastBackPressTime field as its only state.
 */
package com.sysaro.sdk.login;

import com.sysaro.sdk.ui.dialog.SdkDialog;

class BackPressCallback implements SdkDialog.OnBackPressedCallback {


    final LoginController loginPage;
    BackPressCallback(LoginController loginController) {
        this.loginPage = loginController;
    }

    // A second back press within 600 ms cancels the login
    @Override
    public void onBackPressed() {
        if (loginPage.isLoginViewVisible()) {
            return;
        }
        long now = System.currentTimeMillis();
        // Example: first press at 1000 ms is stored; a press at 1400 ms gives 400 < 600, so login
        // is cancelled.
        if (now - loginPage.lastBackPressTime < 600) {
            loginPage.cancelLogin();
        } else {
            loginPage.lastBackPressTime = System.currentTimeMillis();
        }
    }
}
