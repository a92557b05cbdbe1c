package com.sysaro.sdk.utils;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import java.util.List;

/**
 * The request behind HttpUtils2.fetchAsyncExtended: handed to the old generation's
 * ConnectUtil.setBackstageData (GET, code 300 = success), whose three answers map onto
 * onSuccess, onFailure and onCodeError. The callback runs on a worker thread.
 */
class ExtendedHttpTask implements Runnable, ConnectUtil.setBackstageDataListener {
    final String url;
    final List params;
    final HttpUtils2.ExtendedResultCallback callback;

    ExtendedHttpTask(String url, List params, HttpUtils2.ExtendedResultCallback callback) {
        this.url = url;
        this.params = params;
        this.callback = callback;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        ConnectUtil.setBackstageData(null, url, (List<NameValuePair>) params, this);
    }

    @Override
    public void Success(JSONObject json) {
        callback.onSuccess(json);
    }

    @Override
    public void Fail(String code, String msg) {
        callback.onFailure(code, msg);
    }

    @Override
    public void Fail(String code, String msg, String result) {
        callback.onCodeError(code, msg, result);
    }
}
