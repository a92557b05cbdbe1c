/*
 * When a code is sent successfully, hides the waiting view and asks the controller to start a
 * 60,000 ms countdown on the given view. Failures are ignored here.
 */
package com.sysaro.sdk.login.phone;

import com.sysaro.sdk.login.view.PhoneLoginView;

class CodeViewListener implements PhoneLoginManager.SendCodeListener {
    final PhoneLoginController presenter;
    final PhoneLoginView view;
    CodeViewListener(PhoneLoginController p,PhoneLoginView view){
        super();
        presenter = p;
        this.view = view;
    }
    @Override
    public void onSuccess() {
        LoginManager3.getInstance().hideWaitingView();
        presenter.startCountdown(view,60*1000);
    }

    @Override
    public void onFailure() {

    }
}
