/*
 * Task posted when the emulator ban check returns is_ban "0"; it restarts login with the
 * originating activity and listener.
 */
package com.sysaro.sdk.login;

class EmulatorBanRetryRunnable implements Runnable {
    final   EmulatorBanCallback callback;
    EmulatorBanRetryRunnable(EmulatorBanCallback outer) {
        this.callback = outer;
    }

    @Override
    public void run() {
        callback.parent.parent.loginPage.startLogin(callback.parent.parent.activity, callback.parent.parent.listener);
    }
}
