/*
 * Runs the same order flow as H5Icon (asynchronous createOrder, an HTML error check, and at least
 * 500 ms before closing), but hands the reply to a subclass's onSDKPay. Before closing, it pulls
 * an order id out of the URL-encoded reply and stores it on the control's "product" extra, or an
 * empty id when none is found. Results go to SDKPayResultListener, which shows a success toast
 * and, when ControlManager.isOpenVip is set, calls VipMean.checkVipGrade; other statuses open the
 * cancel or failure screen.
 */
package com.sysaro.sdk.pay.icon;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.sysaro.sdk.log.LocalLog.LocalLogUtils;
import com.sysaro.sdk.login.ControlManager;
import com.sysaro.sdk.pay.PayActivityHandler;
import com.sysaro.sdk.pay.PayControl;
import com.sysaro.sdk.pay.Product;
import com.sysaro.sdk.pay.model.OrderCallback;
import com.sysaro.sdk.pay.model.PayModelMgr;
import com.sysaro.sdk.pay.model.PayResultCallback;
import com.sysaro.sdk.pay.view.PayResultView;
import com.sysaro.sdk.suspendbox.VipMean;
import com.sysaro.sdk.ui.Res;

// 支付宝/微信 接入 SDK 时使用
abstract public class SDKIcon extends PayIcon {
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
                    // Same 500 ms floor as H5Icon. Example: a reply after 100 ms waits another 400
                    // ms on the decor view's queue before closeAndPay runs.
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
                    control.hideLoading();
                    PayResultView.showFail(control, errorMsg);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                control.hideLoading();
                // Only the code is logged; the message is shown to the user in a toast.
                LocalLogUtils.d("onPay back code=" + code, false);
                Toast.makeText(control.getActivity(), msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void closeAndPay(final PayControl control, final String orderResult) {
        final String successMsg;
        final Product product;
        String orderId = "";
        // The listener gets the application context rather than the activity for its toast.
        Context context = control.getActivity().getApplicationContext();
        // The success text is resolved now, while the activity is at hand, and is carried into the
        // listener.
        successMsg = control.getActivity().getString(Res.getString("pay_result_success"));
        product = (Product) control.getExtra("product");
        LocalLogUtils.e("pay_successMsg=" + successMsg, false);
        LocalLogUtils.e("pay_orderResult=" + orderResult, false);
        LocalLogUtils.e("pay_order product=" + product.toString(), false);
        try {
            // The marker is 21 characters long, hence the +21. The id ends where
            // "%22%2C%22total_amount" last occurs. If that end marker is missing, lastIndexOf
            // gives -1, substring throws, and the catch leaves orderId empty.
            if (orderResult.indexOf("out_trade_no%22%3A%22") >= 0) {
                orderId = orderResult.substring(orderResult.indexOf("out_trade_no%22%3A%22") + 21, orderResult.lastIndexOf("%22%2C%22total_amount"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unlike H5Icon, the id is always overwritten, with "" when no id was found.
        product.orderId = orderId;
        final Context activity = context;
        control.addCloseListener(new PayControl.CloseListener() {
            @Override
            public void onClose() {
                onSDKPay(orderResult, new SDKPayResultListener(activity, successMsg, product));
            }
        });
        control.close();
    }

    /**
     * Same rules as H5Icon's copy: null unless the reply contains "<html", then a prefix plus the
     * first 20 characters. That is replaced by the text between "</span><h3>" (11 characters,
     * hence +11) and "</h3></b>" when both occur in that order. Any exception gives null.
     */
    private String hasErrorHtmlMsg(String orderResult) {
        try {
            String msg = orderResult + "";
            String errorMsg = null;
            if (msg.indexOf("<html") >= 0) {
                errorMsg = "订单错误";
                errorMsg = errorMsg + "(" + msg.substring(0, msg.length() <= 20 ? msg.length() : 20) + ")";

                int errorMsgIndex = msg.indexOf("</span><h3>");
                int errorMsgEndIndex = msg.indexOf("</h3></b>");
                if (errorMsgIndex > 0 && errorMsgEndIndex > 0 && errorMsgEndIndex > errorMsgIndex) {
                    errorMsg = msg.substring(errorMsgIndex + 11, errorMsgEndIndex);
                }
            }
            return errorMsg;
        } catch (Exception e) {
        }
        return null;
    }

    abstract protected void onSDKPay(String orderResultJson, PayResultCallback resultCallback);

    private static class SDKPayResultListener implements PayResultCallback {
        Context context;
        String successMsg;
        Product product;

        SDKPayResultListener(Context context, String successMsg, Product product) {
            this.context = context;
            this.successMsg = successMsg;
            this.product = product;
        }

        @Override
        public void onPayResult(int status, CharSequence data) {
            // Status 200 only shows a toast and may check the VIP grade, so unlike H5Icon no order
            // query screen is opened. 202 opens the cancel screen; any other status opens the
            // failure screen with data as its text.
            switch (status) {
                case 200:
                    Toast.makeText(context, successMsg, Toast.LENGTH_LONG).show();
                    // The static flag is read when the result arrives, not when the order was
                    // created.
                    if (ControlManager.isOpenVip) {
                        LocalLogUtils.e(" SDKIcon支付成功进入vip", false);
                        VipMean.checkVipGrade("1");
                    }
                    break;
                case 202:
                    PayActivityHandler.openPayCancel(product);
                    break;
                default:
                    PayActivityHandler.openPayFail(product, data.toString());
            }
        }
    }
}
