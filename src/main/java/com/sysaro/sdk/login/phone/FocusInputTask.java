/*
 * Last step of a page switch, run 100 ms after focusPageDelayed posts it. It puts focus on the
 * account field when the page is a LoginFormView, then clears PageSwitcher.animating so that
 * showPage accepts the next page.
 */
package com.sysaro.sdk.login.phone;

import com.sysaro.sdk.login.view.BaseView;
import com.sysaro.sdk.login.view.LoginFormView;

class FocusInputTask extends Thread {

    final PageSwitcher controller;
    final BaseView view;

    FocusInputTask(PageSwitcher controller,
                   BaseView view) {
        super();
        this.controller = controller;
        this.view = view;
    }

    @Override
    public void run() {
        if (view instanceof LoginFormView) {
            ((LoginFormView) view).accountInput.inputView.requestFocus();
        }
        controller.animating = false;
    }
}
