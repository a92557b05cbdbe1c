/*
 * Main-thread task that restarts login with the activity and listener held by the permission
 * callback at the end of the owner chain.
 */
package com.sysaro.sdk.login;

class BanRetryRunnable implements Runnable {
    final   BanCheckCallback callback;
    BanRetryRunnable(BanCheckCallback outer) {
        this.callback = outer;
    }

    @Override
    public void run() {
        callback.owner.storageCallback.permissionCallback.outer.startLogin(callback.owner.storageCallback.permissionCallback.activity, callback.owner.storageCallback.permissionCallback.listener);
    }
}
