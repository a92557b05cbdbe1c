/*
 * Asynchronous request result: response text on success, or a code and message on failure.
 */
package com.sysaro.sdk.pay.model;

public interface OrderCallback {

    void onSuccess(String order);
    void onFailure(int i, String msg);

}
