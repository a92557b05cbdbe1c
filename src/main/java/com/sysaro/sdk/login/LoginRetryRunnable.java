/*
 * Task that restarts login with the activity and listener of the phone-permission callback reached
 * through the device-ID callback's storage callback.
 */
package com.sysaro.sdk.login;

class LoginRetryRunnable implements Runnable {
    final   DeviceIdPermissionCallback owner;
    LoginRetryRunnable(DeviceIdPermissionCallback outer) {
        this.owner = outer;
    }

    @Override
    public void run() {
        owner.storageCallback.permissionCallback.outer.startLogin(owner.storageCallback.permissionCallback.activity, owner.storageCallback.permissionCallback.listener);
    }
}
