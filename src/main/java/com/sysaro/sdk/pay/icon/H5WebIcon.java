/*
 * Pays by getting an order URL from the createOrder overload that returns a value, and then, once
 * the pay control closes, opening that URL in a web page through openPayWeb with a title and order
 * display flag supplied by the subclass. The result callback sends status 200 to an order query,
 * 202 to the cancel screen and any other status to the failure screen, all for the Product passed
 * to onPay.
 */
package com.sysaro.sdk.pay.icon;

import com.sysaro.sdk.pay.PayActivityHandler;
import com.sysaro.sdk.pay.PayControl;
import com.sysaro.sdk.pay.Product;
import com.sysaro.sdk.pay.model.PayModelMgr;
import com.sysaro.sdk.pay.model.PayResultCallback;

// 通过网页打开支付地址时使用
abstract public class H5WebIcon extends PayIcon {

    @Override
    public void onPay(final PayControl control, final Product product) {

        // Unlike H5Icon, there is no loading view or minimum delay here, because the URL is
        // returned directly.
        final String orderUrl = PayModelMgr.getInstance().createOrder(control.getActivity(), item.payType, product.money, product.callbackInfo);
        final String title = getTitle(control);
        final boolean useOderShow = useOrderShow();
        control.addCloseListener(new PayControl.CloseListener() {
            @Override
            public void onClose() {
                PayModelMgr.getInstance().openPayWeb(orderUrl, title, useOderShow, new PayResultCallback() {
                    @Override
                    public void onPayResult(int status, CharSequence data) {
                        // The data text becomes the query argument on 200 and the failure text on
                        // other statuses.
                        switch (status) {
                            case 200:
                                String orderResult = data.toString();
                                PayActivityHandler.openQueryOrderResult(product,orderResult);
                                break;
                            case 202:
                                PayActivityHandler.openPayCancel(product);
                                break;
                            default:
                                PayActivityHandler.openPayFail(product, data.toString());
                        }
                    }
                });
            }
        });
        control.close();
    }

    abstract public String getTitle(PayControl control);

    abstract public boolean useOrderShow();
}
