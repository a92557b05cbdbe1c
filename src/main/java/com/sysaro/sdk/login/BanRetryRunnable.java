package com.sysaro.sdk.login;

/**
 * Restarts login with the activity and listener reached through the owning callback chain.
 */
class BanRetryRunnable implements Runnable {
    final   BanCheckCallback callback;
    BanRetryRunnable(BanCheckCallback outer) {
        this.callback = outer;
    }

    @Override
    public void run() {
        callback.owner.callerF.parent.loginPage.startLogin(callback.owner.callerF.parent.activity, callback.owner.callerF.parent.listener);
    }
}
