package com.sysaro.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.sysaro.sdk.SdkParams;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * GET requests to the SDK server on a new worker thread (the twin of HttpUtils2). The listener is
 * called on that worker thread, not on the main thread. A reply with code 300 goes whole to
 * Success; any other code to Fail with the server's message, or to the three-argument Fail when
 * the reply also carries a result other than an empty {} or [] (is_bind's 4011 carries the bound
 * phone there). A request that
 * cannot be made fails with "-1", a reply that cannot be read with "0".
 */
public class ConnectUtil {

    public interface setBackstageDataListener {
        void Success(JSONObject json);

        void Fail(String code, String msg);

        void Fail(String code, String msg, String result);
    }

    public interface getBackstageDataListener {
        void Success(JSONObject json);

        void Fail(String code, String msg);
    }

    public static void setBackstageData(Context context, final String url, final List<NameValuePair> params,
                                        final setBackstageDataListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject json;
                try {
                    json = get(url, params);
                } catch (Exception e) {
                    listener.Fail("-1", "连接失败");
                    return;
                }
                if (json == null) {
                    listener.Fail("0", "");
                } else if (json.optInt("code") == 300) {
                    listener.Success(json);
                } else if (!json.optString("result").matches("|\\{\\}|\\[\\]")) {
                    listener.Fail(json.optString("code"), json.optString("message", null), json.optString("result"));
                } else {
                    listener.Fail(json.optString("code"), json.optString("message", null));
                }
            }
        }).start();
    }

    /**
     * As setBackstageData, with every failure on the two-argument Fail.
     */
    public static void getBackstageData(Context context, final String url, final List<NameValuePair> params,
                                        final getBackstageDataListener listener) {
        setBackstageData(context, url, params, new setBackstageDataListener() {
            @Override
            public void Success(JSONObject json) {
                listener.Success(json);
            }

            @Override
            public void Fail(String code, String msg) {
                listener.Fail(code, msg);
            }

            @Override
            public void Fail(String code, String msg, String result) {
                listener.Fail(code, msg);
            }
        });
    }

    /**
     * Sends the params as the query (values URL-encoded as UTF-8). Returns the reply's JSON, or
     * null when the status is not 200 or the body is not JSON with a code; throws when the server
     * cannot be reached.
     */
    private static JSONObject get(String url, List<NameValuePair> params) throws Exception {
        StringBuilder query = new StringBuilder();
        if (params != null) {
            for (NameValuePair pair : params) {
                query.append(query.length() > 0 ? "&" : "").append(pair.getName()).append("=")
                        .append(URLEncoder.encode(String.valueOf(pair.getValue()), "utf-8"));
            }
        }
        DefaultHttpClient client = new DefaultHttpClient();
        try {
            HttpResponse response = client.execute(new HttpGet(url + "?" + query));
            try {
                if (response.getStatusLine().getStatusCode() != 200) {
                    return null;
                }
                JSONObject json = new JSONObject(EntityUtils.toString(response.getEntity(), "utf-8"));
                return json.has("code") ? json : null;
            } catch (Exception e) {
                return null;
            }
        } finally {
            client.getConnectionManager().shutdown();
        }
    }

    /**
     * Adds the app, account, role and device fields; with sign also the time (in seconds) and the
     * sign over all of them. Add every other param first.
     */
    public static void commonParameter(List<NameValuePair> params, boolean sign) {
        params.add(new BasicNameValuePair("client_id", AppDataUtil.getClientId()));
        params.add(new BasicNameValuePair("channel_id", AppDataUtil.getChannelId() + ""));
        params.add(new BasicNameValuePair("app_version", AppDataUtil.getAppVersion()));
        params.add(new BasicNameValuePair("sdk_version", AppDataUtil.getSdkVersion()));
        params.add(new BasicNameValuePair("user_id", AppDataUtil.getSuid()));
        params.add(new BasicNameValuePair("user_name", AppDataUtil.getUserName()));
        params.add(new BasicNameValuePair("role_id", AppDataUtil.getRoleId()));
        params.add(new BasicNameValuePair("role_name", AppDataUtil.getRoleName()));
        params.add(new BasicNameValuePair("server_id", AppDataUtil.getGameServerId()));
        params.add(new BasicNameValuePair("server_name", AppDataUtil.getGameServerName()));
        params.add(new BasicNameValuePair("grade", AppDataUtil.getGrade()));
        params.add(new BasicNameValuePair("platform", AppDataUtil.getPlatformCode()));
        String did = AppDataUtil.getImei();
        params.add(new BasicNameValuePair("did", TextUtils.isEmpty(did) ? "0000000000000" : did));
        params.add(new BasicNameValuePair("os_version", AppDataUtil.getSystemVersion()));
        params.add(new BasicNameValuePair("nm", AppDataUtil.getNetworkType()));
        params.add(new BasicNameValuePair("mno", AppDataUtil.getOperatorsType()));
        params.add(new BasicNameValuePair("screen", AppDataUtil.getScreen()));
        params.add(new BasicNameValuePair("os", AppDataUtil.getPhoneSystem()));
        params.add(new BasicNameValuePair("device_model", AppDataUtil.getSystemModel()));
        params.add(new BasicNameValuePair("simulator", AppDataUtil.getSimulator()));
        params.add(new BasicNameValuePair("mac", SdkParams.realMacAddress));
        if (sign) {
            params.add(new BasicNameValuePair("time", System.currentTimeMillis() / 1000 + ""));
            createSign(params);
        }
    }

    /**
     * Adds "sign": Rsa.ftySign over the params sorted by name (a repeated name keeps its last
     * value). The sign does not cover itself, so call this after every other param is in.
     */
    public static void createSign(List<NameValuePair> params) {
        Map<String, String> sorted = new TreeMap<String, String>();
        for (NameValuePair pair : params) {
            sorted.put(pair.getName(), pair.getValue());
        }
        params.add(new BasicNameValuePair("sign", Rsa.ftySign(sorted)));
    }
}
