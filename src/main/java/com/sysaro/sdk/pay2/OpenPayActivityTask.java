/*
 * A Runnable that opens the SDK pay activity with the stored intent on the stored activity.
 * PayChannelImpl.openPayActivity posts it to the decor view with a delay.
 */
package com.sysaro.sdk.pay2;

import android.app.Activity;
import android.content.Intent;

import com.sysaro.sdk.activity.BaseActivityHandler;

class OpenPayActivityTask implements Runnable {
    final PayChannelImpl owner;
    final Activity activity;
    final Intent intent;

    OpenPayActivityTask(PayChannelImpl owner, Activity activity, Intent intent) {
        this.owner = owner;
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void run() {
        BaseActivityHandler.openSdkActivity(activity, intent, "openPayActivity");
    }
}
