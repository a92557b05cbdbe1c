/*
 * Sends each final payment outcome to the SdkListener registered in PayManager, then clears it, so
 * only the first outcome reaches the listener.
 */
package com.sysaro.sdk.pay.model;

import com.sysaro.sdk.SdkListener;
import com.sysaro.sdk.pay.PayManager;

/**
 * 支付结果实现
 */

public class PayResultImpl implements IPayResult {

    @Override
    public void onPaySuccess() {
        // Success is reported with a null argument; with no listener registered, nothing happens.
        SdkListener listener = PayManager.getPayResultListener();
        if (listener != null) {
            listener.onSuccess(null);
            PayManager.clearPayResultListener();
        }
    }

    @Override
    public void onPayFailure(int code, String msg) {
        SdkListener listener = PayManager.getPayResultListener();
        if (listener != null) {
            listener.onFailure(code, msg);
            // Clearing after the call means a later outcome for the same payment finds no listener
            // and is ignored.
            PayManager.clearPayResultListener();
        }
    }

    @Override
    public void onPayCancel() {
        SdkListener listener = PayManager.getPayResultListener();
        if (listener != null) {
            listener.onCancel();
            PayManager.clearPayResultListener();
        }
    }
}
