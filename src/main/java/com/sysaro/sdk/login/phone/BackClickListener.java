/*
 * Handles a back click by logging it and asking the owning LoginFlowController to return to the
 * current page's parent page.
 */
package com.sysaro.sdk.login.phone;

import android.view.View;

import com.sysaro.sdk.logging.DebugLog;

class BackClickListener implements View.OnClickListener {
    final LoginFlowController owner;

    BackClickListener(LoginFlowController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        DebugLog.info("onClickBack", false);
        owner.goBackView();

    }
}
