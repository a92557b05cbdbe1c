/*
 * Final payment outcome: exactly one of success, failure with code and message, or cancel.
 */
package com.sysaro.sdk.pay.model;

/**
 * 支付结果接口
 */

public interface IPayResult {

    void onPaySuccess();
    void onPayFailure(int code, String msg);
    void onPayCancel();
}
