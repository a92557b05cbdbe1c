/*
 * Main-thread task, posted for a non-emulator device, that starts login with the phone-permission
 * callback's activity and listener.
 */
package com.sysaro.sdk.login;

class DeviceLoginRunnable implements Runnable {
    final   StoragePermissionCallback2 owner;
    DeviceLoginRunnable(StoragePermissionCallback2 outer) {
        this.owner = outer;
    }

    @Override
    public void run() {
        owner.parent.loginPage.startLogin(owner.parent.activity, owner.parent.listener);
    }
}
