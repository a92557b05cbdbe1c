/*
 * Talks to the pay server and to a local cache file. Order, query and pay list requests are GET
 * requests carrying common parameters from PayManager.fillCommon. Each is answered by its own
 * callback class that reports to a PayListener: createOrder uses OrderQueryCallback, queryOrder
 * uses H5PayResultCallback, and requestPayTypes uses PayTypesCallback. buildOrderUrl encodes the
 * same order parameters into a URL instead of sending them. The pay type list is cached as a
 * string in a file under the app's files directory.
 */
package com.sysaro.sdk.pay2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.sysaro.sdk.SdkInfo;
import com.sysaro.sdk.logging.DebugLog;
import com.sysaro.sdk.pay.PayManager;
import com.sysaro.sdk.utils.FileUtils;
import com.sysaro.sdk.utils.LogUtil;
import com.sysaro.sdk.utils.NetUtil;
import com.sysaro.xutils.HttpUtils;
import com.sysaro.xutils.http.RequestParams;
import com.sysaro.xutils.http.ResponseInfo;
import com.sysaro.xutils.http.callback.RequestCallBack;
import com.sysaro.xutils.http.client.HttpRequest;

import java.io.File;

public class PayModelImpl implements PayModel {
    private static final String cacheFileName = SdkInfo.FILE_PAY_LIST;
    /**
     * Holds the last code string that H5PayResultCallback read from a query response. It is
     * package-private so that callback can write it, and it stays null until a query returns JSON
     * with a code field.
     */
    String payCode;

    @Override
    public String buildOrderUrl(Context context, int payType, int productId, String extra1) {
        RequestParams params = new RequestParams();

        // These parameters match the ones in createOrder, so a URL built here asks for the same
        // order as the request sent there.
        params.a("pay_money", String.valueOf(productId));
        params.a("pay_type", String.valueOf(payType));
        params.a("sub_type", "");
        params.a("select_money", "1");
        PayManager.fillCommon(context, params);

        params.a("callback_info", extra1);


        // Here the parameters are encoded into the query string, whereas createOrder hands them to
        // HttpUtils.
        String orderUrl = SdkInfo.SERVER + SdkInfo.API_ORDER + "?" + NetUtil.encodeUrl(params);
        Log.i("sdk", "order url:\n" + orderUrl);
        return orderUrl;
    }

    @Override
    public void createOrder(Context context, int payType, int productId, String extra1, PayListener listener) {

        RequestParams params = new RequestParams();

        params.a("pay_money", String.valueOf(productId));
        params.a("pay_type", String.valueOf(payType));
        params.a("sub_type", "");
        params.a("select_money", "1");
        PayManager.fillCommon(context, params);

        params.a("callback_info", extra1);

        String pay_url = SdkInfo.SERVER + SdkInfo.API_ORDER;

        DebugLog.error(" pay_url："+pay_url,false);
        DebugLog.error(" pay_params："+params.d().toString(),false);

        HttpUtils request = new HttpUtils();
        request.a(100L);
        request.a(5 * 1000);
        request.b(5 * 1000);

        // The outcome reaches the listener through OrderQueryCallback, which treats any non-empty,
        // non-HTML body as success.
        request.send(HttpRequest.HttpMethod.GET, pay_url, params, new OrderQueryCallback(this, listener, context));
    }

    @Override
    public void loadCachedPayTypes(Context context, PayListener listener) {
        // The cache lives under a fixed file name in the app's internal files directory, the same
        // path that saveCachedPayTypes writes.
        String cacheFilePath = context.getFilesDir().getAbsolutePath() + File.separator + cacheFileName;
        String result = FileUtils.readStrFromFile(cacheFilePath);

        if (listener != null) {
            // A null or empty read is reported as an error with code 0 and an empty message.
            if (!TextUtils.isEmpty(result)) {
                listener.onPaySuccess(result);
            } else {
                listener.onPayError(0, "");
            }
        }
    }

    @Override
    public void saveCachedPayTypes(Context context, String payTypes) {
        String cacheFilePath = context.getFilesDir().getAbsolutePath() + File.separator + cacheFileName;
        FileUtils.saveStrToFile(payTypes, cacheFilePath);
    }

    @Override
    public void queryOrder(Context context, String orderId, PayListener listener) {
        final RequestParams orderQueryParams = new RequestParams();
        // String.valueOf turns a null orderId into the text null instead of failing.
        orderQueryParams.a("orderId", String.valueOf(orderId));
        String pay_url = SdkInfo.SERVER + SdkInfo.API_QUERY_RESULT;

        HttpUtils request = new HttpUtils();
        request.a(100L);
        request.a(5 * 1000);
        request.b(5 * 1000);

        PayManager.fillCommon(context, orderQueryParams);

        // H5PayResultCallback treats only a JSON code of 10000 as success, and otherwise reports
        // orderId as the message.
        request.send(HttpRequest.HttpMethod.GET, pay_url, orderQueryParams, new H5PayResultCallback(this, listener, orderId, context));

    }

    @Override
    public void requestPayTypes(Context context, PayListener listener) {
        RequestParams payListParams = new RequestParams();
        PayManager.fillCommon(context, payListParams);
        String pay_url = SdkInfo.SERVER + SdkInfo.API_PAY_LIST;
        HttpUtils request = new HttpUtils();
        request.a(5 * 1000);
        request.b(5 * 1000);
        request.a(100L);
        // PayTypesCallback passes any non-empty body on as success without parsing it.
        request.send(HttpRequest.HttpMethod.GET, pay_url, payListParams, new PayTypesCallback(this, listener, context));
    }

    /**
     * Shared base for the three request callbacks here: it logs h() from a() and logs the raw body
     * on success. Each subclass calls super.onSuccess first, so that logging happens even when it
     * has no listener.
     */
    abstract static class BaseRequestCallback extends RequestCallBack {
        @Override
        public void a() {
            super.a();
            LogUtil.i("", "req: \n" + h());
        }


        @Override
        public void onSuccess(ResponseInfo responseInfo) {
            LogUtil.i("", "req result PayModelImpl: \n" + (String) responseInfo.result);
        }
    }

    /**
     * Returns null for a body without <html. Otherwise it returns a message that by default is
     * 订单错误 plus the body's first 20 characters in brackets. The text between </span><h3> and
     * </h3></b> replaces that default; e.g. ...</span><h3>Bad sign</h3></b> gives Bad sign.
     */
    static String parseHtmlError(String result) {
        String error = null;
        try {
            // Appending an empty string turns a null body into the text null, which contains no
            // <html and so yields null.
            result = result + "";
            if (result.indexOf("<html") >= 0) {
                error = "订单错误";
                String resultHead = result;
                if (resultHead.length() > 20) {
                    resultHead = resultHead.substring(0, 20);
                }
                error += "(" + resultHead + ")";

                final String errorPreTag = "</span><h3>";
                int iErrorPreTag = result.indexOf(errorPreTag);

                final String errorAfTag = "</h3></b>";
                int iErrorAfTag = result.indexOf(errorAfTag);

                // Both tags must be found past index 0 and in order. Otherwise the default text
                // with the 20-character head is kept.
                if (iErrorPreTag > 0 && iErrorAfTag > 0 && iErrorAfTag > iErrorPreTag) {
                    error = result.substring(iErrorPreTag + errorPreTag.length(), iErrorAfTag);
                }
            }
        } catch (Exception ignored) {
        }

        return error;
    }

}
