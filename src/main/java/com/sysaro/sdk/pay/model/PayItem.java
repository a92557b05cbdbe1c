/*
 * One entry of the pay list: payType is the numeric type that ConfigParser sets or rewrites, and
 * items appears in toString.
 */
package com.sysaro.sdk.pay.model;

import java.util.List;

/**
 * 支付列表项(非保存列表)
 */
public class PayItem {
    public List<PayItem> items;
    public int payType;

    public PayItem() {
    }

    public PayItem(int payType) {
        this.payType = payType;
    }

    @Override
    public String toString() {
        return "PayItem{" +
                "items=" + items +
                ", payType=" + payType +
                '}';
    }

}
