/*
 * Contract of the pay model layer: it reads and writes the cached pay list, fetches it from the
 * server, and creates or queries orders. Asynchronous methods report through OrderCallback, and
 * the four-argument createOrder returns a value directly.
 */
package com.sysaro.sdk.pay.model;

import android.content.Context;

/**
 * 支付——Model层接口
 */

public interface IPayModel {
    void getPayListFromCache(Context context, OrderCallback callback);
    void savePayListToCache(Context context, String payList);
    void getPayListFromNet(Context context, OrderCallback callback);
    void createOrder(Context context, int payType, int money, String orderInfo, OrderCallback callback);
    String createOrder(Context context, int payType, int monye, String orderInfo);

    /**
     * 查订单
     */
    void queryOrderResult(Context context, String orderId, OrderCallback orderCallback);

}
