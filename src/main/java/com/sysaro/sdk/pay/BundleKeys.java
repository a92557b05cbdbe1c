/*
 * Holds the string keys and result tags for intents that carry a product to the pay screen.
 * PayManager and PayActivityHandler write them, and PayActivityHandler.parseIntent reads them back
 * to pick the view to show.
 */
package com.sysaro.sdk.pay;

/** 
 * 支付SDK使用
 * 
 */
public class BundleKeys {
    //程序传入参数key
	public final static String EXTRA_PRODUCT = "product";

    //启动Activity中使用，返回参数信息
    public final static String INTENT_PAY_RESULT = "pay_result";
    public final static String PAY_RESULT_FAIL = "fail";
    public final static String PAY_RESULT_QUERY = "query";
    public final static String PAY_RESULT_CANCEL = "cancel";

    public final static String RESULT_MSG = "msg";
    public final static String RESULT_ORDERID = "orderId";
    public final static String INTENT_CALLBACK_INFO = "callbackInfo";
    public final static String INTENT_PRODUCT_MONEY = "money";
    public final static String INTENT_PRODUCT_NAME = "name";

}
