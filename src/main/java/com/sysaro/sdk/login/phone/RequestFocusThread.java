/*
 * A Runnable handed to View.postDelayed by LoginManager3.onLoginFailed, so run executes on the
 * view's thread rather than a new thread, focusing the switch view's password field.
 */
package com.sysaro.sdk.login.phone;

import com.sysaro.sdk.login.LoginController;

class RequestFocusThread extends Thread {

    final LoginManager3 owner;

    RequestFocusThread(LoginManager3 manager) {
        this.owner = manager;
    }

    @Override
    public void run() {
        LoginController.getInstance().switchView.passwordInput.input.requestFocus();
    }
}
