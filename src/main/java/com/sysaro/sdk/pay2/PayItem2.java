/*
 * Holds one displayed pay option; PayItemParser sets only payType.
 */
package com.sysaro.sdk.pay2;

import java.util.List;

public class PayItem2 {
    public List items;
    public int payType;

    @Override
    public String toString() {
        return "PayItem{items=" + items + ", payType=" + payType + "}";
    }
}
