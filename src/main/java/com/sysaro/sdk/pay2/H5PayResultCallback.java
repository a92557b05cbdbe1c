/*
 * Handles the response to the order result query sent by PayModelImpl.queryOrder and turns it into
 * a single PayListener call. A network failure is reported with code 0 and a message. A successful
 * response is checked for being empty, then for being an HTML error page, and is then parsed as
 * JSON. Its string field code must equal 10000 for success, and that code string is also stored on
 * the owning PayModelImpl.
 */
package com.sysaro.sdk.pay2;

import android.content.Context;
import android.text.TextUtils;

import com.sysaro.sdk.logging.DebugLog;
import com.sysaro.sdk.utils.NetUtil;
import com.sysaro.xutils.exception.HttpException;
import com.sysaro.xutils.http.ResponseInfo;

import org.json.JSONObject;

class H5PayResultCallback extends PayModelImpl.BaseRequestCallback {

    final PayModelImpl owner;
    final PayListener listener;
    final String orderId;
    final Context context;

    H5PayResultCallback(PayModelImpl owner, PayListener listener, String orderId, Context context) {
        this.owner = owner;
        this.listener = listener;
        this.orderId = orderId;
        this.context = context;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        if (listener == null) return;
        String t = "订单结果为空" + "\n" + msg;
        int code =NetUtil.getErrorCodeForNet(msg);
        // Only a positive code from NetUtil replaces the default text, which holds the raw msg
        // after a newline.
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
            listener.onPayError(0, "订单结果为空");
        } else {
            String error = PayModelImpl.parseHtmlError(result);
            if (TextUtils.isEmpty(error)) {
                try {
                    JSONObject resultObj = new JSONObject(result);
                    // The shared owner field is written before the code is converted, so it keeps
                    // the raw string even when parseInt below throws.
                    owner.payCode = resultObj.getString("code");

                    /**
                     * 返回充值是否成功code, 10000代表为成功
                     */
                    int payCode = Integer.parseInt(owner.payCode);
                    DebugLog.error("微信h5支付成功后查code=" + payCode, false);

                    if (payCode != 10000) {

                        // On a non-success code the listener receives that code with the order id
                        // as its message, not an error text.
                        listener.onPayError(payCode, orderId);
                        return;
                    }

                    listener.onPaySuccess(result);
                    return;
                } catch (Exception ignored) {
                }
            }

            // Reached when the body is an HTML error page, or when JSON parsing or the integer
            // conversion threw, e.g. for a body of {"code":"abc"}.
            listener.onPayError(0, "订单结果错误");
        }

    }
}
