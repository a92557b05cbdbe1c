/*
 * Task that initialises the login controller with the SDK's current activity, then shows a service
 * notice dialog over it, centred, with a fully opaque dim behind it.
 */
package com.sysaro.sdk.login;

import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.suspendbox.ServiceNoticeDialog;

class ShowDimDialogRunnable implements Runnable {



    final   LoginController loginPage;
    ShowDimDialogRunnable(LoginController outer) {
        this.loginPage = outer;
    }

    @Override
    public void run() {
        loginPage.init(FTYXSDK.getInstance().getActivity());
        ServiceNoticeDialog serviceNoticeDialog = new ServiceNoticeDialog(FTYXSDK.getInstance().getActivity());
        serviceNoticeDialog.show();
        // The window is read after show(); if it is null, the dialog stays shown with default dim
        // and gravity.
        Window dialogWindow = serviceNoticeDialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            // A dim amount of 1.0 fully blacks out the content behind.
            serviceNoticeDialog.getWindow().setDimAmount(1.0F);
            layoutParams.gravity = Gravity.CENTER;
            serviceNoticeDialog.getWindow().setAttributes(layoutParams);
        }
    }
}
