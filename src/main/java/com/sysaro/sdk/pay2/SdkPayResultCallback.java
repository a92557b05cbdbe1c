/*
 * Forwards payment success or cancellation to the listener held by PayManager, then clears it
 * through PayManager. When no listener is set, nothing happens.
 */
package com.sysaro.sdk.pay2;

import com.sysaro.sdk.SdkListener;
import com.sysaro.sdk.pay.PayManager;

public class SdkPayResultCallback implements PayResultCallback2 {

    @Override
    public void onPaySuccess() {
        SdkListener sdkListener = PayManager.getPayResultListener();
        if (sdkListener != null) {

            // Success is reported with null as its payload.
            sdkListener.onSuccess(null);
            PayManager.clearPayResultListener();
        }
    }

    @Override
    public void onPayCancel() {
        SdkListener sdkListener = PayManager.getPayResultListener();
        if (sdkListener != null) {
            sdkListener.onCancel();
            PayManager.clearPayResultListener();
        }
    }
}
