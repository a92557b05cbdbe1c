/*
 * Mutable holder for one purchase: name, integer money, callback info and order id, all public
 * fields.
 */
package com.sysaro.sdk.pay;

/**
 * 支付商品
 * 
 */
public class Product {
    public int money = 0;
    public String callbackInfo = "";
    public String name = "";
	public String orderId = "";

    public Product(String name, int money, String orderId, String callbackInfo) {
        this.money = money;
        this.callbackInfo = callbackInfo;
        this.name = name;
        this.orderId = orderId;
    }

}
