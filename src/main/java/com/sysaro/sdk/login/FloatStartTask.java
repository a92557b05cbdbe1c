/*
 * Sends "Success" to the floating service's BoxHandler_UpList; LoginState posts it two seconds
 * after a login.
 */
package com.sysaro.sdk.login;

import com.sysaro.sdk.suspendbox.FloatingService;

final class FloatStartTask implements Runnable {
    FloatStartTask() {
    }

    @Override
    public void run() {
        FloatingService.sendBoxHandler(FloatingService.BoxHandler_UpList, "Success");
    }
}
