package com.sysaro.sdk.login;

/**
 * Restarts login with the activity and listener reached through its owner.
 */
class LoginRetryRunnable implements Runnable {
    final   DeviceIdPermissionCallback owner;
    LoginRetryRunnable(DeviceIdPermissionCallback outer) {
        this.owner = outer;
    }

    @Override
    public void run() {
        owner.callerF.parent.loginPage.startLogin(owner.callerF.parent.activity, owner.callerF.parent.listener);
    }
}
