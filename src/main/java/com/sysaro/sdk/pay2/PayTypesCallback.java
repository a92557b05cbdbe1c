/*
 * Handles the pay type list response for PayModelImpl.requestPayTypes. A non-empty body goes to
 * the listener unparsed as success, and an empty one becomes an error with code 0.
 */
package com.sysaro.sdk.pay2;

import android.content.Context;
import android.text.TextUtils;

import com.sysaro.sdk.logging.DebugLog;
import com.sysaro.sdk.utils.NetUtil;
import com.sysaro.xutils.exception.HttpException;
import com.sysaro.xutils.http.ResponseInfo;

class PayTypesCallback extends PayModelImpl.BaseRequestCallback {
    final PayModelImpl owner;
    final PayListener listener;
    final Context context;

    PayTypesCallback(PayModelImpl owner, PayListener listener, Context context) {
        this.owner = owner;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        if (listener == null) return;
        // Same default text as OrderQueryCallback; a positive NetUtil code swaps in its message
        // before logging and reporting.
        String t = "订单信息为空" + "\n" + msg;
        int code =NetUtil.getErrorCodeForNet(msg);
        if (code > 0) {
            t = NetUtil.getErrorMsgForNet(context, code);
        }

        DebugLog.error("获取支付方式列表error=" + error, true);
        DebugLog.error("获取支付方式列表msg=" + msg, true);


        listener.onPayError(0, t);
    }

    @Override
    public void onSuccess(ResponseInfo responseInfo) {
        super.onSuccess(responseInfo);

        if (listener == null) return;

        String result = (String) responseInfo.result;

        DebugLog.error(" 支付方式：" + result, false);


        // Unlike the order callbacks, the body is not checked with parseHtmlError, so any
        // non-empty text counts as success.
        if (TextUtils.isEmpty(result)) {
            listener.onPayError(0, "充值列表为空");
        } else {

            listener.onPaySuccess(result);
        }
    }
}
