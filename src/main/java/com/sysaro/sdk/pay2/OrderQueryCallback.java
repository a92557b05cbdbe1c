/*
 * Handles the response to the order creation request sent by PayModelImpl.createOrder and reports
 * it to a PayListener. A network failure is logged and reported with code 0 and a message. A
 * non-empty body that is not an HTML error page is passed on unparsed as success.
 */
package com.sysaro.sdk.pay2;

import android.content.Context;
import android.text.TextUtils;

import com.sysaro.sdk.logging.DebugLog;
import com.sysaro.sdk.utils.NetUtil;
import com.sysaro.xutils.exception.HttpException;
import com.sysaro.xutils.http.ResponseInfo;

class OrderQueryCallback extends PayModelImpl.BaseRequestCallback {
    final PayModelImpl owner;
    final PayListener listener;
    final Context context;

    OrderQueryCallback(PayModelImpl owner, PayListener listener, Context context) {
        this.owner = owner;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        // This log runs before the listener check, so failures are recorded even with no listener;
        // it calls toString on error.
        DebugLog.debug("e=" + error.toString() + "         ,msg=" + msg, true);

        if (listener == null) return;
        String t = "订单信息为空" + "\n" + msg;
        int code =NetUtil.getErrorCodeForNet(msg);
        if (code > 0) {
            t = NetUtil.getErrorMsgForNet(context, code);
        }

        listener.onPayError(0, t);
    }

    @Override
    public void onSuccess(ResponseInfo responseInfo) {
        super.onSuccess(responseInfo);

        if (listener == null) return;

        String result = (String) responseInfo.result;

        if (TextUtils.isEmpty(result)) {

            listener.onPayError(0, "订单信息为空");
        } else {
            String error = PayModelImpl.parseHtmlError(result);
            if (TextUtils.isEmpty(error)) {
                // The raw body goes to the listener without checking any code field, unlike
                // H5PayResultCallback.
                listener.onPaySuccess(result);
                DebugLog.error("order_result:" + result, false);
            } else {

                listener.onPayError(0, "订单信息错误");
            }
        }
    }
}
