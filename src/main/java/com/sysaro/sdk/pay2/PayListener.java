/*
 * Result callback for pay requests: a string payload on success, or an error code with a message.
 */
package com.sysaro.sdk.pay2;

public interface PayListener {
    void onPaySuccess(String result);
    void onPayError(int code, String errorMsg);
}
