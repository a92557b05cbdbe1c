/*
 * Callback a game implements to receive a payment result code and its message.
 */
package com.sysaro.sdk.pay;

/**
 * 游戏集成的支付回调
 */
public interface OnPayResultListener {

    void onPayResult(int resultCode, CharSequence resultInfo);
}
