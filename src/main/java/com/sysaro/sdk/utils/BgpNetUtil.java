package com.sysaro.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.sysaro.sdk.SdkInfo;
import com.sysaro.sdk.model.AppInfo;
import com.sysaro.xutils.HttpUtils;
import com.sysaro.xutils.exception.HttpException;
import com.sysaro.xutils.http.RequestParams;
import com.sysaro.xutils.http.ResponseInfo;
import com.sysaro.xutils.http.callback.RequestCallBack;
import com.sysaro.xutils.http.client.HttpRequest;

/**
 * Sends a request to its main address and, when the server cannot be reached there (no HTTP
 * status), once more to its BGP address (the twin of RequestSender).
 */
public class BgpNetUtil {

    /**
     * Adds the common params, then sends to SdkInfo.SERVER + api, falling back to
     * SdkInfo.SERVER_BGP + api. An empty api or a null params or callback sends nothing.
     */
    public void sendSYRequest(Context context, String api, HttpRequest.HttpMethod method, RequestParams params,
                              RequestCallBack<String> callback) {
        if (TextUtils.isEmpty(api) || params == null || callback == null) {
            LogUtil.i("BgpNetUtil", "request not sent: api=" + api);
            return;
        }
        AppInfo.getDefault(context).fillCommon(params);
        sendRequest(context, SdkInfo.SERVER + api, SdkInfo.SERVER_BGP + api, method, params, callback);
    }

    public void sendRequest(Context context, String url, final String bgpUrl, final HttpRequest.HttpMethod method,
                            final RequestParams params, final RequestCallBack<String> callback) {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(100L);
        httpUtils.configSoTimeout(10000);
        httpUtils.configTimeout(5000);
        httpUtils.configRequestRetryCount(1);
        httpUtils.send(method, url, params, new ForwardCallBack(callback) {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                callback.onLoading(total, current, isUploading);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // An HTTP status is the server's answer; anything else retries on the BGP address.
                if (error != null && error.getCode() > 0) {
                    callback.onFailure(error, msg);
                } else {
                    sendRetry(bgpUrl, method, params, callback);
                }
            }

            @Override
            public void onCancelled() {
                callback.onCancelled();
            }
        });
    }

    /**
     * The BGP attempt: its failure goes straight to the callback.
     */
    private void sendRetry(String bgpUrl, HttpRequest.HttpMethod method, RequestParams params,
                           RequestCallBack<String> callback) {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(100L);
        httpUtils.configSoTimeout(10000);
        httpUtils.configTimeout(10000);
        httpUtils.configRequestRetryCount(0);
        httpUtils.send(method, bgpUrl, params, new ForwardCallBack(callback));
    }

    /**
     * Hands the start, the reply and the failure of a request on to callback.
     */
    private static class ForwardCallBack extends RequestCallBack<String> {
        final RequestCallBack<String> callback;

        ForwardCallBack(RequestCallBack<String> callback) {
            this.callback = callback;
        }

        @Override
        public void onStart() {
            callback.setRequestUrl(getRequestUrl());
            callback.onStart();
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            callback.onSuccess(responseInfo);
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            callback.onFailure(error, msg);
        }
    }
}
