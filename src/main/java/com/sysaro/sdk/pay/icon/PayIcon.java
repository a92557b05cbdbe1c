/*
 * Base class for payment options. Each icon holds the PayItem it pays with, supplies name and icon
 * resource ids, and implements onPay. A static table maps pay type numbers to subclasses, and
 * fetchIcon builds the matching icon by reflection and attaches its item.
 */
package com.sysaro.sdk.pay.icon;

import android.content.Context;
import android.util.SparseArray;

import com.sysaro.sdk.pay.PayControl;
import com.sysaro.sdk.pay.Product;
import com.sysaro.sdk.pay.model.PayItem;
import com.sysaro.sdk.pay.model.PayModelMgr;

abstract public class PayIcon {

    protected PayItem item;

    public PayItem getItem() {
        return item;
    }

    public void setItem(PayItem item) {
        this.item = item;
    }

    @Override
    public String toString() {
        return "PayIcon{" +
                "item=" + item +
                '}';
    }

    abstract public int getNameId();

    abstract public int getIconId();

    public boolean isAppInstalled(Context context) {
        // item must be set first, which fetchIcon does.
        return PayModelMgr.getInstance().isAppEnable(context, item.payType);
    }

    public String getInstallSuggest(PayControl control) {
        // Empty by default. Some subclasses return a text asking the user to install the app they
        // need.
        return "";
    }

    abstract public void onPay(PayControl control, Product product);

    // 支付类型 -> 图标类
    private static SparseArray<Class> classes = new SparseArray<>();

    static {
        classes.append(4, AliH5Icon.class);
        classes.append(2, WxH5Icon.class);
        classes.append(1, WxIcon.class);
        classes.append(5, QQH5Icon.class);
        classes.append(3, AliIcon.class);
    }

    /**
     * Returns null when the item's type has no entry or instantiation fails, in which case the
     * exception is only printed. newInstance needs each mapped class to have an accessible
     * no-argument constructor.
     */
    public static PayIcon fetchIcon(PayItem item) {
        PayIcon icon = null;
        try {
            Class clazz = classes.get(item.payType);
            if (clazz != null) {
                icon = (PayIcon) clazz.newInstance();
                icon.setItem(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return icon;
    }
}
