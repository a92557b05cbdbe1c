/*
 * Argument-free notifications that a payment succeeded or was cancelled.
 */
package com.sysaro.sdk.pay2;

public interface PayResultCallback2 {
    void onPaySuccess();
    void onPayCancel();
}
