/*
 * Click handler that writes a debug log line and then cancels the whole login flow through the
 * LoginController singleton, instead of stepping back a page.
 */
package com.sysaro.sdk.login.phone;

import android.view.View;

import com.sysaro.sdk.login.LoginController;
import com.sysaro.sdk.logging.DebugLog;

class CloseClickListener implements View.OnClickListener {
    final LoginPresenter presenter;

    CloseClickListener(LoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        DebugLog.info("onClickBack", false);
        LoginController.getInstance().cancelLogin();
    }
}
