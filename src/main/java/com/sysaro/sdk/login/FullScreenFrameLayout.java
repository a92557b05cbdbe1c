/*
 * Root layout that keeps the controller's login dialog filling the screen by resetting the dialog
 * window's width and height to MATCH_PARENT each time it gains window focus.
 */
package com.sysaro.sdk.login;

import android.content.Context;
import android.view.WindowManager;
import android.widget.FrameLayout;

class FullScreenFrameLayout extends FrameLayout {

    final LoginController loginPage;
    FullScreenFrameLayout(LoginController loginController, Context context) {
        super(context);
        this.loginPage = loginController;
    }
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Only gaining focus acts, and only while a dialog exists.
        if (hasWindowFocus && loginPage.loginDialog != null) {
            WindowManager.LayoutParams windowLayoutParams = loginPage.loginDialog.getWindow().getAttributes();
            windowLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            windowLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            // Changes to the returned LayoutParams reach the window only through setAttributes.
            loginPage.loginDialog.getWindow().setAttributes(windowLayoutParams);
        }
    }
}
