/*
 * Posted when a page is shown with nothing to hide. It reads the BaseView from the view's tag and
 * asks PageSwitcher to focus it; focusPageDelayed ignores a null tag.
 */
package com.sysaro.sdk.login.phone;

import android.view.View;

import com.sysaro.sdk.login.view.BaseView;

class ShowFirstPageTask extends Thread {

    final PageSwitcher controller;
    final View view;

    ShowFirstPageTask(PageSwitcher controller,
                      View view) {
        super();
        this.controller = controller;
        this.view = view;
    }

    @Override
    public void run() {
        BaseView myview = (BaseView) view.getTag();
        controller.focusPageDelayed(myview);
    }
}
