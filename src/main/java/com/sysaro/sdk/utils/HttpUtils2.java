/*
 * Helpers for the Apache HTTP requests. addCommonParams appends shared app, account, device and
 * network fields from DeviceInfo to a caller's NameValuePair list, plus, when asked, a time stamp
 * and a sign from signParams. fetchAsync then runs HttpGetTask on a new thread. The sign covers
 * only the pairs present when signParams runs, so request-specific pairs must already be in the
 * list before addCommonParams is called with signing on. fetchAsyncExtended does the same hand-off
 * with ExtendedHttpTask and ExtendedResultCallback.
 */
package com.sysaro.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.sysaro.sdk.SdkParams;
import com.sysaro.sdk.logging.DebugLog;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class HttpUtils2 {

    static String emptyString = "";
    public static String defaultValue = "0";

    /**
     * Http异步请求
     *
     * @param paramMapString
     * @param url
     * @param handler
     */

    public static void fetchAsync(Context activity, String url, final List paramMapString, final HttpUtils2.ResultCallback handler) {

        // Starts one new thread per request, so ResultCallback methods run off the calling thread.
        new Thread(new HttpGetTask(paramMapString, url, handler)).start();
    }

    public static void fetchAsyncExtended(Context activity, final String url, final List paramMapString, final HttpUtils2.ExtendedResultCallback handler) {

        new Thread(new ExtendedHttpTask(url, paramMapString, handler)).start();
    }

    /**
     * 签名操作
     *
     * @param paramMapString2
     */
    public static void signParams(List paramMapString2) {
        // The TreeMap orders entries by name, so the signed map does not depend on list order; a
        // repeated name keeps its last value.
        Map<String, String> paramsMapString = new TreeMap<String, String>();
        for (int i = 0; i < paramMapString2.size(); i++) {
            NameValuePair nameValuePair = (NameValuePair) paramMapString2.get(i);
            paramsMapString.put(nameValuePair.getName(), nameValuePair.getValue());
        }
        String sign = Rsa.ftySign(paramsMapString);
        // The sign is appended to the same list, after every pair it covers.
        paramMapString2.add(new BasicNameValuePair("sign", sign));
    }


    /**
     * 增加公共的参数
     *
     * @param paramMapString2
     */
    public static void addCommonParams(List paramMapString2, boolean signOrNot) {
        paramMapString2.add(new BasicNameValuePair("client_id", DeviceInfo.getAppId()));
        paramMapString2.add(new BasicNameValuePair("channel_id", DeviceInfo.getChannelId() + ""));
        paramMapString2.add(new BasicNameValuePair("app_version", DeviceInfo.getAppVersionName()));
        paramMapString2.add(new BasicNameValuePair("sdk_version", DeviceInfo.getSdkVersion()));
        paramMapString2.add(new BasicNameValuePair("user_id", DeviceInfo.getUserId()));
        paramMapString2.add(new BasicNameValuePair("user_name", DeviceInfo.getUserName()));
        paramMapString2.add(new BasicNameValuePair("role_id", DeviceInfo.getRoleId()));
        paramMapString2.add(new BasicNameValuePair("role_name", DeviceInfo.getRoleName()));
        paramMapString2.add(new BasicNameValuePair("server_id", DeviceInfo.getServerId()));
        paramMapString2.add(new BasicNameValuePair("server_name", DeviceInfo.getServerName()));
        paramMapString2.add(new BasicNameValuePair("grade", DeviceInfo.getGrade()));
        paramMapString2.add(new BasicNameValuePair("platform", DeviceInfo.getPlatformCode()));

        // getDeviceId2 can request an oaid and write to SaveToSP; an empty id is sent as the
        // all-zero string instead.
        paramMapString2.add(new BasicNameValuePair("did", TextUtils.isEmpty(DeviceInfo.getDeviceId2()) ? "0000000000000" : DeviceInfo.getDeviceId2()));
        paramMapString2.add(new BasicNameValuePair("os_version", DeviceInfo.getOsVersion()));
        paramMapString2.add(new BasicNameValuePair("nm", DeviceInfo.getNetworkType()));
        paramMapString2.add(new BasicNameValuePair("mno", DeviceInfo.getCarrierName()));
        paramMapString2.add(new BasicNameValuePair("screen", DeviceInfo.getScreenSize()));
        paramMapString2.add(new BasicNameValuePair("os", DeviceInfo.getOsName()));
        paramMapString2.add(new BasicNameValuePair("device_model", DeviceInfo.getDeviceModel()));
        paramMapString2.add(new BasicNameValuePair("simulator", DeviceInfo.getSimulator()));
        // The MAC comes from SdkParams.realMacAddress, not from the DeviceInfo MAC getters.
        paramMapString2.add(new BasicNameValuePair("mac", SdkParams.realMacAddress));


        if (signOrNot) {
            // Whole seconds since the epoch, e.g. 1234567 ms becomes "1234".
            String time = (System.currentTimeMillis() / 1000) + "";
            paramMapString2.add(new BasicNameValuePair("time", time));
            // time is added before signing so the sign covers it.
            HttpUtils2.signParams(paramMapString2);
        }

        DebugLog.error("params="+ paramMapString2.toString(),false);
    }

    /**
     * 返回结果回调接口
     *
     */
    public interface ResultCallback {
        /**
         * code is "-1" when the connection failed, the HTTP status for a non-200 reply, the body
         * code for any code other than 300, or "0" when the body could not be parsed.
         */
        public void onError(String code, String msg);

        public void onSuccess(JSONObject result);
    }

    /**
     * 扩展执行的执行回调接口
     *
     */
    public interface ExtendedResultCallback {
        public void onSuccess(JSONObject result);

        public void onFailure(String errcode, String errmsg);

        public void onCodeError(String errcode, String errmsg, String msg);
    }

}
