/*
 * Runnable posted by showLoading that hides the loading indicator once its delay elapses.
 */
package com.sysaro.sdk.suspendbox;

class LoadingTimeoutTask  implements  Runnable{
    final VipWebDialog dialog;
    LoadingTimeoutTask(VipWebDialog dialog) {
        this.dialog=dialog;
    }
    @Override
    public void run() {
        dialog.hideLoading();
    }
}
