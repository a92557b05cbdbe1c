/*
 * Contract for the server side of payment: building or requesting an order for a pay type and
 * product id, querying an order's result, fetching the pay type list, and reading or writing a
 * local cache of that list. Results arrive through PayListener.
 */
package com.sysaro.sdk.pay2;

import android.content.Context;

public interface PayModel {

    /**
     * 构造支付地址
     */
    String buildOrderUrl(Context context, int payType, int productId, String extra1);

    /**
     * 请求构造支付参数
     * @param listener    回调支付信息,(上面串为支付参数,)
     */
    void createOrder(Context context, int payType, int productId, String extra1,PayListener listener);

    /**
     * 加载缓存数据
     */
    void loadCachedPayTypes(Context context, PayListener listener);

    /**
     * 缓存支付方式
     */
    void saveCachedPayTypes(Context context, String payTypes);

    /**
     * 查询订单
     */
    void queryOrder(Context context, String orderId, PayListener listener);

    /**
     * 获取支付列表
     */
    void requestPayTypes(Context context, PayListener listener);
}
