/*
 * Click handler for a back control: it writes a debug log line and asks the held LoginPresenter to
 * step back one page.
 */
package com.sysaro.sdk.login.phone;

import android.view.View;

import com.sysaro.sdk.logging.DebugLog;

class BackClickListener2 implements View.OnClickListener {
    final LoginPresenter presenter;

    BackClickListener2(LoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        DebugLog.info("onClickBack", false);
        presenter.goBack();
    }
}
