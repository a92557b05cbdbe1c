/*
 * Implements the pay model over HTTP GET requests and a private file. The pay list is fetched from
 * SdkInfo.SERVER + API_PAY_LIST and can be cached under the app's files directory, and orders are
 * created via API_ORDER and checked via API_QUERY_RESULT. Each request carries the parameters from
 * PayManager.fillCommon. Network methods return at once and report later through the
 * OrderCallback, after LogUrlPayCallBack has logged the URL and body. An empty body or an HTML
 * page (found by hasErrorHtmlMsg) becomes a failure with code 0, and network failures use a
 * NetUtil message when NetUtil maps the error to a positive code.
 */
package com.sysaro.sdk.pay.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.sysaro.sdk.SdkInfo;
import com.sysaro.sdk.log.LocalLog.LocalLogUtils;
import com.sysaro.sdk.pay.PayManager;
import com.sysaro.sdk.utils.FileUtils;
import com.sysaro.sdk.utils.LogUtil;
import com.sysaro.sdk.utils.NetUtil;
import com.sysaro.sdk.utils.Utility;
import com.sysaro.xutils.HttpUtils;
import com.sysaro.xutils.exception.HttpException;
import com.sysaro.xutils.http.RequestParams;
import com.sysaro.xutils.http.ResponseInfo;
import com.sysaro.xutils.http.callback.RequestCallBack;
import com.sysaro.xutils.http.client.HttpRequest;

import java.io.File;

import org.json.JSONObject;

public class PayModelImpl implements IPayModel {

    /**
     * Cache file name under getFilesDir(); the read and save methods build the same path from it.
     */
    private static final String PAY_LIST_FILE = SdkInfo.FILE_PAY_LIST;

    @Override
    public void getPayListFromCache(Context context, OrderCallback callback) {
        // Runs synchronously, so the callback fires before this method returns; a null or empty
        // read reports onFailure(0, "").
        String filePath = context.getFilesDir().getAbsolutePath() + File.separator + PAY_LIST_FILE;
        String text = FileUtils.readStrFromFile(filePath);
        if (callback != null) {
            if (!TextUtils.isEmpty(text)) {
                callback.onSuccess(text);
            } else {
                callback.onFailure(0, "");
            }
        }

    }

    @Override
    public void savePayListToCache(Context context, String config) {
        String filePath = context.getFilesDir().getAbsolutePath() + File.separator + PAY_LIST_FILE;
        // Writes to the path getPayListFromCache reads, so the next cache read returns this text.
        FileUtils.saveStrToFile(config, filePath);
    }


    /**
     * Used when the request succeeds but the body is null or empty.
     */
    private static final String EMPTY_PAY_LIST = "充值列表为空";
    @Override
    public void getPayListFromNet(Context context, OrderCallback callback) {
        RequestParams params = new RequestParams();

        PayManager.fillCommon(context, params);

        String url = SdkInfo.SERVER + SdkInfo.API_PAY_LIST;
        HttpUtils httpUtils = new HttpUtils();
        // Connect and socket timeouts are both 5000 ms, and the cache expiry is set to 100 * 1.
        httpUtils.configTimeout(5000);
        httpUtils.configSoTimeout(5 * 1000);
        httpUtils.configCurrentHttpCacheExpiry(100 * 1);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new LogUrlPayCallBack() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                // super.onSuccess runs first, so the body is logged even when no callback was
                // given.
                if (callback == null) return;

                String s = responseInfo.result;
                LocalLogUtils.e(" 支付方式："+ s, false);
                if (!TextUtils.isEmpty(s)) {
                    callback.onSuccess(s);
                } else {
                    callback.onFailure(0, EMPTY_PAY_LIST);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (callback == null) return;

                // Starts with a fixed prefix, a newline and the raw error text, then is replaced
                // by NetUtil's message when the error maps to a positive code; the code reported
                // to the callback is always 0.
                String msg = "订单信息为空" + "\n" + s;
                int code = NetUtil.getErrorCodeForNet(s);
                if (code > 0) {
                    msg = NetUtil.getErrorMsgForNet(context, code);
                }
                LocalLogUtils.e("获取支付方式列表error="+e, true);
                LocalLogUtils.e("获取支付方式列表msg="+s, true);
                callback.onFailure(0, msg);
            }
        });
    }

    private static final String EMPTY_ORDER = "订单信息为空";
    private static final String ERROR_ORDER = "订单信息错误";

    @Override
    public void createOrder(Context context, int payType, int money, String callbackInfo, OrderCallback callback) {
        RequestParams params = new RequestParams();
        // Query sent as pay_money, pay_type, an empty sub_type and select_money "1"; money is sent
        // as its decimal string.
        params.addQueryStringParameter("pay_money", String.valueOf(money));
        params.addQueryStringParameter("pay_type", String.valueOf(payType));
        params.addQueryStringParameter("sub_type", "");
        params.addQueryStringParameter("select_money", "1");

        PayManager.fillCommon(context, params);
        // callback_info is added after the common parameters from fillCommon.
        params.addQueryStringParameter("callback_info", callbackInfo);

        String url = SdkInfo.SERVER + SdkInfo.API_ORDER;
        LocalLogUtils.e(" pay_url："+url, false);
        LocalLogUtils.e(" pay_params："+params.getQueryStringParams().toString(), false);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(100 * 1);//设置缓存到期时间
        httpUtils.configTimeout(5000);//超时
        httpUtils.configSoTimeout(5 * 1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new LogUrlPayCallBack() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                if (callback == null) return;

                String s = responseInfo.result;
                if (TextUtils.isEmpty(s)) {
                    callback.onFailure(0, EMPTY_ORDER);
                    return;
                }
                // Only the presence of an HTML error matters here; the extracted text is not
                // forwarded, and the callback gets ERROR_ORDER.
                String err = hasErrorHtmlMsg(s);
                if (!TextUtils.isEmpty(err)) {
                    callback.onFailure(0, ERROR_ORDER);
                } else {
                    // A non-HTML body is passed through raw; it is not parsed or validated here.
                    callback.onSuccess(s);
                    LocalLogUtils.e("order_result:" + s, false);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LocalLogUtils.d("e="+e.toString()+"         ,msg="+s, true);
                if (callback == null) return;

                String msg = EMPTY_ORDER + "\n" + s;
                int code = NetUtil.getErrorCodeForNet(s);
                if (code > 0) {
                    msg = NetUtil.getErrorMsgForNet(context, code);
                }

                callback.onFailure(0, msg);
            }
        });
    }

    @Override
    public String createOrder(Context context, int payType, int money, String callbackInfo) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("pay_money", String.valueOf(money));
        params.addQueryStringParameter("pay_type", String.valueOf(payType));
        params.addQueryStringParameter("sub_type", "");
        params.addQueryStringParameter("select_money", "1");

        PayManager.fillCommon(context, params);
        params.addQueryStringParameter("callback_info", callbackInfo);

        String url = SdkInfo.SERVER + SdkInfo.API_ORDER + "?" + Utility.encodeUrl(params);
        Log.i("sdk", "order url:\n" + url);
        return url;
    }

    /**
     * Returns null when the body has no "<html". Otherwise it returns "订单错误(" plus the first 20
     * characters + ")", or, when the </span><h3>…</h3></b> pattern appears, only the text between
     * them. For example, "…<span>X</span><h3>msg</h3></b>…" gives "msg". An empty h3 gives "",
     * which callers treat as no error.
     */
    private static String hasErrorHtmlMsg(String orderResult) {
        String text = null;

        try {
            String html = orderResult + "";
            if (html.indexOf("<html") >= 0) {
                text = "订单错误";

                // The preview keeps at most 20 characters; a 50-character body keeps characters 0
                // to 19, and a 12-character body keeps all of them.
                text += "(" + html.substring(0, (html.length() <= 20 ? html.length() : 20)) + ")";

                //<html><body><b><span>出错了！</span><h3>必要参数game_id不能为空</h3></b></body></html>
                int index1 = html.indexOf("</span><h3>");
                int index2 = html.indexOf("</h3></b>");
                if (index1 > 0 && index2 > 0 && index2 > index1) {
                    text = html.substring(index1+"</span><h3>".length(), index2);
                }
            }
        } catch (Exception e) {
        }

        return text;
    }

    private static final String EMPTY_ORDER_RESULT = "订单结果为空";
    private static final String ERROR_ORDER_RESULT = "订单结果错误";
    /**
     * Holds the code string from the most recent query response; it is written from inside the
     * request callback.
     */
    private String codes;

    /**
     * 查订单
     */
    @Override
    public void queryOrderResult(Context context, final String orderId, OrderCallback callback) {
        RequestParams params = new RequestParams();
        // String.valueOf turns a null orderId into the text "null".
        params.addQueryStringParameter("orderId", String.valueOf(orderId));

        String url = SdkInfo.SERVER + SdkInfo.API_QUERY_RESULT;

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(100 * 1);//设置缓存到期时间
        httpUtils.configTimeout(5000);//超时
        httpUtils.configSoTimeout(5 * 1000);

        PayManager.fillCommon(context, params);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new LogUrlPayCallBack() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                if (callback == null) return;

                String s = responseInfo.result;

                if (TextUtils.isEmpty(s)) {
                    callback.onFailure(0, EMPTY_ORDER_RESULT);
                    return;
                }
                String err = hasErrorHtmlMsg(s);
                if (!TextUtils.isEmpty(err)) {
                    callback.onFailure(0, ERROR_ORDER_RESULT);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // The code key must exist and be an integer string; otherwise getString or
                        // parseInt throws, and the catch reports ERROR_ORDER_RESULT.
                        codes = jsonObject.getString("code");

                        int code = Integer.parseInt(codes);
                        LocalLogUtils.e("微信h5支付成功后查code="+code, false);
                        // 10000 is the only code treated as success; any other code is passed to
                        // onFailure with the orderId as the message.
                        if (code != 10000) {
                            callback.onFailure(code, orderId);
                        } else {
                            callback.onSuccess(s);
                        }
                    } catch (Exception e) {
                        callback.onFailure(0, ERROR_ORDER_RESULT);
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (callback == null) return;

                String msg = EMPTY_ORDER_RESULT + "\n" + s;

                int code = NetUtil.getErrorCodeForNet(s);
                if (code > 0) {
                    msg = NetUtil.getErrorMsgForNet(context, code);
                }

                callback.onFailure(0, msg);
            }
        });
    }

    /**
     * Maps a payment response JSON to PayResultCallback states, reporting STATE_PAY_SUCCESS only
     * when both return_code and result_code equal "success".
     */
    private static class PayRequestCallBack extends LogUrlPayCallBack {
        private PayResultCallback innerCallback;
        private Context context;

        public PayRequestCallBack(Context context, PayResultCallback innerCallback) {
            // Keeps the application context rather than the one passed in, so a pending request
            // does not hold onto a shorter-lived context.
            this.context = context.getApplicationContext();
            this.innerCallback = innerCallback;
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            if (innerCallback == null) {
                return;
            }

            String result = responseInfo.result;
            try {
                JSONObject res = new JSONObject(result);
                String errCode = null;
                if (res.has("error_code")) {
                    errCode = res.getString("error_code");
                }
                String errMsg = "";
                if (res.has("error_msg")) {
                    errMsg = res.getString("error_msg");
                }
                // Both keys are required; if either is missing, getString throws and the catch
                // reports a failure ending in "1".
                String returnCode = res.getString("return_code");
                String resultCode = res.getString("result_code");

                if (TextUtils.equals(returnCode, "success")) {
                    if (TextUtils.equals(resultCode, "success")) {
                        // 成功
                        innerCallback.onPayResult(PayResultCallback.STATE_PAY_SUCCESS, "");
                    } else {
                        if (TextUtils.isEmpty(errMsg)) {
                            errMsg = "支付失败";
                        }
                        innerCallback.onPayResult(PayResultCallback.STATE_PAY_FAIL, errMsg);
                    }
                } else {
                    // Appending 0 yields the message ERROR_ORDER_RESULT followed by "0" when
                    // return_code is not "success", which tells it apart from the parse-error case
                    // ending in "1".
                    innerCallback.onPayResult(PayResultCallback.STATE_PAY_FAIL, ERROR_ORDER_RESULT + 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
                innerCallback.onPayResult(PayResultCallback.STATE_PAY_FAIL, ERROR_ORDER_RESULT + 1);
            }

        }

        @Override
        public void onFailure(HttpException e, String s) {
            if (innerCallback == null) {
                return;
            }

            String msg = EMPTY_ORDER + "\n" + s;
            int errCode = NetUtil.getErrorCodeForNet(s);
            if (errCode > 0) {
                msg = NetUtil.getErrorMsgForNet(context, errCode);
            }

            innerCallback.onPayResult(PayResultCallback.STATE_PAY_FAIL, msg);
        }
    }

    /**
     * Base callback that logs the request URL on start and the raw body on success; subclasses
     * call super.onSuccess before handling the body. Because it is abstract, each subclass
     * supplies onFailure.
     */
    private static abstract class LogUrlPayCallBack extends RequestCallBack<String> {
        @Override
        public void onStart() {
            super.onStart();
            String url = getRequestUrl();
            LogUtil.i("", "req: \n" + url);
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            String s = responseInfo.result;
            LogUtil.i("", "req result PayModelImpl: \n" + s);
        }
    }
}
