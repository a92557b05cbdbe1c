/*
 * Runnable that HttpUtils2.fetchAsync starts on a new thread. It turns the NameValuePair list into
 * a URL-encoded query string, sends one GET with a fresh DefaultHttpClient, and reports to the
 * ResultCallback on that same thread. A 200 response whose JSON code is 300 goes to onSuccess.
 * Connection failures, other statuses, other codes and unparsable bodies go to onError.
 */
package com.sysaro.sdk.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import com.sysaro.sdk.logging.DebugLog;

class HttpGetTask implements Runnable {
    final List params;
    final String url;
    final HttpUtils2.ResultCallback callback;

    HttpGetTask(List params, String url, HttpUtils2.ResultCallback callback) {
        this.params = params;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        StringBuilder paramsString = new StringBuilder();
        if (params != null && params.size() != 0) {
            for (int i = 0; i < params.size(); i++) {
                try {
                    // Names go in raw and values are UTF-8 encoded, so the pair user_name = "a b"
                    // adds "user_name=a+b&".
                    paramsString.append(((NameValuePair) params.get(i)).getName()).append("=").append(URLEncoder.encode(((NameValuePair) params.get(i)).getValue(), "utf-8")).append("&");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            // Removes the final &; with a null or empty list this step is skipped and the URL ends
            // in a bare ?.
            paramsString.deleteCharAt(paramsString.length() - 1);
        }
        String getparams = paramsString.toString();
        HttpResponse httpResponse = null;
        HttpClient httpClient = new DefaultHttpClient();
        DebugLog.error("getVipurlparams="+""+url + "?" + getparams,true);
        HttpGet httpGet = new HttpGet(url + "?" + getparams);
        // Stays -1 when execute throws, so the status checks below are skipped and that failure is
        // reported only once.
        int statusLine = -1;

        try {
            httpResponse = httpClient.execute(httpGet);
            statusLine = httpResponse.getStatusLine().getStatusCode();
        } catch (Exception e) {

            DebugLog.error("httpClient  execute error,e="+e,true);
            callback.onError(-1 + "", "连接失败");
        }

        // Only status 200 is parsed; other statuses go to onError with the status code.
        if (statusLine == 200) {
            try {
                String entity = EntityUtils.toString(httpResponse.getEntity());
                DebugLog.error("get_net_result" + entity.toString(),true);
                JSONObject jsonObject = new JSONObject(entity);
                DebugLog.error("get_net_result" + jsonObject.toString(),true);
                int code = jsonObject.getInt("code");
                String message = jsonObject.optString("message", (String) null);
                // Only a body code of 300 counts as success, even inside a 200 response; message
                // is null when the body has no message field.
                if (code == 300) {
                    callback.onSuccess(jsonObject);
                } else {
                    callback.onError(code + "", message);
                }
            } catch (Exception e) {
                // A body that is not JSON, or lacks an integer code, is reported as code "0" with
                // an empty message.
                callback.onError("0",  "");
                DebugLog.error("Get backstage data error = " + e, true);
            }
        } else if (statusLine != -1) {
            callback.onError(statusLine + "", "连接失败");
        }
        // Each run builds its own client, so its connection manager is shut down here whatever the
        // outcome.
        httpClient.getConnectionManager().shutdown();

    }
}
