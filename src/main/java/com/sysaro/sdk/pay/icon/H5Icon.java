/*
 * Pays by creating an order asynchronously, checking the server reply for an HTML error page, and
 * then closing the pay control and handing the order text to a subclass's onH5Pay. A loading view
 * is shown while the order is created, and the close is held back until at least 500 ms have
 * passed since onPay started. Before closing, an order id is cut out of the reply and stored on
 * the Product kept as the control's "product" extra. Results come back through
 * H5PayResultListener, which routes them to PayActivityHandler.
 */
package com.sysaro.sdk.pay.icon;

import android.text.TextUtils;
import android.widget.Toast;

import com.sysaro.sdk.log.LocalLog.LocalLogUtils;
import com.sysaro.sdk.pay.PayActivityHandler;
import com.sysaro.sdk.pay.PayControl;
import com.sysaro.sdk.pay.Product;
import com.sysaro.sdk.pay.model.OrderCallback;
import com.sysaro.sdk.pay.model.PayModelMgr;
import com.sysaro.sdk.pay.model.PayResultCallback;
import com.sysaro.sdk.pay.view.PayResultView;

// 微信/QQ 不接入 SDK的时候 使用
abstract public class H5Icon extends PayIcon {
    @Override
    public void onPay(final PayControl control, final Product product) {
        // 至少等待 0.5 秒再关闭并支付
        final long startTime = System.currentTimeMillis();
        // This code hides the loading view only on the two failure paths below.
        control.showLoading(1);
        PayModelMgr.getInstance().createOrder(control.getActivity(), item.payType, product.money, product.callbackInfo, new OrderCallback() {
            @Override
            public void onSuccess(final String orderResult) {
                String errorMsg = hasErrorHtmlMsg(orderResult);
                if (TextUtils.isEmpty(errorMsg)) {
                    long now = System.currentTimeMillis();
                    // Example: if the reply arrives 200 ms after start, the else branch posts
                    // closeAndPay with a 300 ms delay; if it arrives after 600 ms, closeAndPay
                    // runs at once.
                    if (now - startTime > 500L) {
                        closeAndPay(control, orderResult);
                    } else {
                        control.getActivity().getWindow().getDecorView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                closeAndPay(control, orderResult);
                            }
                        }, 500L - (now - startTime));
                    }
                } else {
                    // An HTML reply counts as a failed order, so the message is shown and the
                    // control is not closed.
                    control.hideLoading();
                    PayResultView.showFail(control, errorMsg);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                control.hideLoading();
                Toast.makeText(control.getActivity(), msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Returns null when the reply has no "<html", and a message otherwise. A null reply becomes
     * the text "null" through the concatenation, so it never matches. Any exception also gives
     * null.
     */
    private String hasErrorHtmlMsg(String orderResult) {
        try {
            String msg = orderResult + "";
            String errorMsg = null;
            if (msg.indexOf("<html") >= 0) {
                errorMsg = "订单错误";
                // Fallback message: a fixed prefix followed by the first 20 characters of the
                // reply in parentheses, or the whole reply if it is shorter.
                errorMsg = errorMsg + "(" + msg.substring(0, msg.length() <= 20 ? msg.length() : 20) + ")";

                int errorMsgIndex = msg.indexOf("</span><h3>");
                int errorMsgEndIndex = msg.indexOf("</h3></b>");
                if (errorMsgIndex > 0 && errorMsgEndIndex > 0 && errorMsgEndIndex > errorMsgIndex) {
                    // 11 is the length of "</span><h3>", so the slice is only the text between
                    // that tag pair and "</h3></b>".
                    errorMsg = msg.substring(errorMsgIndex + 11, errorMsgEndIndex);
                }
            }
            return errorMsg;
        } catch (Exception e) {
        }
        return null;
    }

    private void closeAndPay(final PayControl control, final String orderResult) {
        final Product product = (Product)control.getExtra("product");
        LocalLogUtils.e("pay_H5iCON orderResult" + orderResult, false);
        // The guard requires "&time" to sit at or after the end of "order=", which is 6 characters
        // long, so the substring cannot have negative length. Example: "x?order=A12&time=9" gives
        // the order id "A12". If the guard fails, the product's orderId is left unchanged.
        if (orderResult.contains("order=") && orderResult.lastIndexOf("&time") >= orderResult.indexOf("order=") + 6) {
            String sdk_optimize_wx_pay_order_id = orderResult.substring(orderResult.indexOf("order=") + 6, orderResult.lastIndexOf("&time"));
            LocalLogUtils.e("pay_H5iCONorderId=" + sdk_optimize_wx_pay_order_id, false);
            product.orderId = sdk_optimize_wx_pay_order_id;
        }
        control.addCloseListener(new PayControl.CloseListener() {
            @Override
            public void onClose() {
                String orderResultJson = orderResult;
                // The callback gets the Product from the control's extras, not the one passed to
                // onPay.
                onH5Pay(orderResultJson, new H5PayResultListener(product));
            }
        });
        control.close();
    }

    abstract protected void onH5Pay(String orderResultJson, PayResultCallback resultCallback);

    private static class H5PayResultListener implements PayResultCallback {
        Product product;

        H5PayResultListener(Product product) {
            this.product = product;
        }

        @Override
        public void onPayResult(int status, CharSequence data) {
            // Status 200 opens the order query screen with data as its text. Every other status,
            // including 202, is handled as a failure here.
            switch (status) {
                case 200:
                    LocalLogUtils.e("wx_pay_result_id" + data, false);
                    PayActivityHandler.openQueryOrderResult(product,data.toString());
                    break;
                default:
                    PayActivityHandler.openPayFail(product, data.toString());
            }
        }
    }
}
