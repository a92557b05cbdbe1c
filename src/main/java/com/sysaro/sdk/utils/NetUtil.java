/*
 * Static helpers that classify the device's current connection and SIM carrier into the integer
 * and name constants declared below, turn HTTP failure messages into numeric codes and user-facing
 * tips, and build or parse URL query strings. getNetType is the core classifier: getNetworkName,
 * hasNet, getNetworkTypeCache and the error-tip methods all call it, and the two *ToName methods
 * turn its codes and getMnoType's codes into display strings. The only shared mutable state is the
 * pair of static fields behind getNetworkTypeCache. Failure handling runs from getErrorCodeForNet
 * to getErrorMsgForNet, which onHttpFailure and getHttpFailureText wrap, while recordNetInError
 * resolves a URL's host on a background thread and logs the outcome.
 */
package com.sysaro.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.sysaro.xutils.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;

@SuppressWarnings("unused")
public class NetUtil {

    private static final String tag = NetUtil.class.getSimpleName();

    public static final String NET_NAME_UNKNOWN = "UNKNOWN";
    public static final String NET_NAME_NO_NET = "NO_NET";
    public static final String NET_NAME_WIFI = "WIFI";
    public static final String NET_NAME_2G = "2G";
    public static final String NET_NAME_3G = "3G";
    public static final String NET_NAME_4G = "4G";
    public static final int NET_TYPE_UNKNOWN = 0;
    /**
     * NO_NET is -1, so it stays distinct from UNKNOWN's 0. getNetType returns exactly one of these
     * values per call, even though the mobile codes are powers of two.
     */
    public static final int NET_TYPE_NO_NET = -1;
    public static final int NET_TYPE_WIFI = 1;
    public static final int NET_TYPE_2G = 2;
    public static final int NET_TYPE_3G = 4;
    public static final int NET_TYPE_4G = 8;

    public static final String MNO_NAME_UNKNOWN = "未知";
    public static final String MNO_NAME_YIDONG = "中国移动";
    public static final String MNO_NAME_LIANTONG = "中国联通";
    public static final String MNO_NAME_DIANXIN = "中国电信";
    public static final String MNO_NAME_TIETONG = "中国铁通";
    public static final int MNO_TYPE_UNKNOWN = 0;
    public static final int MNO_TYPE_YIDONG = 1;
    public static final int MNO_TYPE_LIANTONG = 2;
    public static final int MNO_TYPE_DIANXIN = 3;
    public static final int MNO_TYPE_TIETONG = 4;

    public static final String GET_NOT_DATA = "获取数据失败，请重新尝试";


    private static final int DNS_FAILURE = 0;//DNS解析失败
    private static final int DNS_SUCCESS = 1;//DNS解析成功
    /**
     * Starts at zero, so the first getNetworkTypeCache call always queries the network type.
     */
    private static long lastGetNetworkTypeTime = 0;
    /**
     * Holds the last result of getNetType for getNetworkTypeCache; until the first query it is 0,
     * which equals NET_TYPE_UNKNOWN.
     */
    private static int cacheNetworkType = 0;

    /**
     * 判断WIFI是否已链接
     *
     * @param context
     * @return
     */
    public static boolean isWifi(Context context) {
        ConnectivityManager connectManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the active network counts, and it must be connected, not merely available as in
        // getNetType. A Wi-Fi network that is known but not active therefore returns false.
        NetworkInfo activeNetInfo = connectManager.getActiveNetworkInfo();
        if (activeNetInfo == null) {
            return false;
        } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI && activeNetInfo.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取网络类型的名称
     *
     * @param context
     * @return
     */
    public static String getNetworkName(Context context) {
        // Unlike getNetworkTypeCache, this queries the system on every call.
        return networkTypeToName(getNetType(context));
    }

    /**
     * 获取网络类型
     *
     * @param context
     * @return NET_TYPE_UNKNOWN      未知网络类型
     * @return NET_TYPE_NO_NET       无网络
     * @return NET_TYPE_WIFI         WIFI网络
     * @return NET_TYPE_2G           2G网络
     * @return NET_TYPE_3G           3G网络
     * @return NET_TYPE_4G           4G网络
     */
    public static int getNetworkTypeCache(Context context, int cacheTime) {
        // Example: with cacheTime 5000, the first call queries and starts the window, a call 2 s
        // later returns the cached type, and a call at 6 s queries and restarts the window.
        if ((System.currentTimeMillis() - lastGetNetworkTypeTime) > cacheTime) {
            cacheNetworkType = getNetType(context);
            lastGetNetworkTypeTime = System.currentTimeMillis();
        }
        return cacheNetworkType;
    }

    /**
     * 是否有网络
     *
     * @param context
     * @return 网络可用时 返回true
     */
    public static boolean hasNet(Context context) {
        return getNetType(context) != NET_TYPE_NO_NET;
    }

    /**
     * 获取网络类型
     *
     * @param context
     * @return NET_TYPE_UNKNOWN      未知网络类型
     * @return NET_TYPE_NO_NET       无网络
     * @return NET_TYPE_WIFI         WIFI网络
     * @return NET_TYPE_2G           2G网络
     * @return NET_TYPE_3G           3G网络
     * @return NET_TYPE_4G           4G网络
     */
    @SuppressWarnings("deprecation")
    public static int getNetType(Context context) {
        // Starts as UNKNOWN, so an exception anywhere in the try, or a mobile subtype the switch
        // does not list, yields NET_TYPE_UNKNOWN rather than NO_NET.
        int nettype = NET_TYPE_UNKNOWN;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();

            // A missing active network, or one reported unavailable, is the only path to
            // NET_TYPE_NO_NET, and hasNet depends on exactly this case.
            if (info == null || !info.isAvailable()) {
                nettype = NET_TYPE_NO_NET;
            } else {
                int type = info.getType();
                if (type == ConnectivityManager.TYPE_MOBILE) {
                    final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    // Mobile connections are graded by radio subtype. For example,
                    // NETWORK_TYPE_HSPA gives NET_TYPE_3G (4), LTE gives NET_TYPE_4G (8), and GPRS
                    // gives NET_TYPE_2G (2).
                    switch (telephonyManager.getNetworkType()) {
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            nettype = NET_TYPE_2G;
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            nettype = NET_TYPE_3G;
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            nettype = NET_TYPE_4G;
                            break;
                        default:
                            break;
                    }
                } else if (type == ConnectivityManager.TYPE_WIFI) {
                    nettype = NET_TYPE_WIFI;
                } else {
                    // Any transport other than mobile or Wi-Fi is reported as unknown, not as no
                    // network.
                    nettype = NET_TYPE_UNKNOWN;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nettype;
    }

    /**
     * 获取运营商类型
     *
     * @param context
     * @return MNO_TYPE_UNKNOWN
     * @return MNO_TYPE_YIDONG
     * @return MNO_TYPE_LIANTONG
     * @return MNO_TYPE_DIANXIN
     * @return MNO_TYPE_TIETONG
     */
    @SuppressWarnings("deprecation")
    public static int getMnoType(Context context) {
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        int type = MNO_TYPE_UNKNOWN;
        try {
            // getSubscriberId is inside the try because it can throw, for example a
            // SecurityException without phone-state permission. In that case type stays UNKNOWN
            // and the operator-name fallback below still runs.
            String IMSI = telManager.getSubscriberId();
            if(IMSI!=null){
                // The IMSI is matched only by its leading five digits, and several prefixes map to
                // the same constant: both 46000 and 46002 give MNO_TYPE_YIDONG. A prefix not
                // listed leaves MNO_TYPE_UNKNOWN.
                if (IMSI.startsWith("46000")) {
                    type = MNO_TYPE_YIDONG;
                } else if (IMSI.startsWith("46001")) {
                    type = MNO_TYPE_LIANTONG;
                } else if (IMSI.startsWith("46002")) {
                    type = MNO_TYPE_YIDONG;
                } else if (IMSI.startsWith("46003")) {
                    type = MNO_TYPE_DIANXIN;
                } else if (IMSI.startsWith("46005")) {
                    type = MNO_TYPE_DIANXIN;
                } else if (IMSI.startsWith("46006")) {
                    type = MNO_TYPE_LIANTONG;
                } else if (IMSI.startsWith("46007")) {
                    type = MNO_TYPE_YIDONG;
                } else if (IMSI.startsWith("46020")) {
                    type = MNO_TYPE_TIETONG;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The SIM operator name is consulted only when the IMSI did not decide, including when
        // reading it threw.
        if (type == MNO_TYPE_UNKNOWN) {
            String name = telManager.getSimOperatorName();

            if (name != null && !"".equals(name)) {
                // The name is upper-cased so the Latin abbreviations match in any case; the checks
                // run in order and the first match wins.
                String name_c = name.toUpperCase();
                if (name_c.contains("移动") || name_c.contains("CMCC")) {
                    type = MNO_TYPE_YIDONG;
                } else if (name_c.contains("联通") || name_c.contains("CUCC")) {
                    type = MNO_TYPE_LIANTONG;
                } else if (name_c.contains("电信") || name_c.contains("CTCC")) {
                    type = MNO_TYPE_DIANXIN;
                }
                else if(name_c.contains("铁通")){
                    type = MNO_TYPE_TIETONG;
                }
            }

        }

        return type;
    }

    /**
     * 获取运营商
     *
     * @param context
     * @return
     */
    public static String getMno(Context context) {
        // Always returns one of the MNO_NAME_* strings, falling back to MNO_NAME_UNKNOWN.
        int mnoType = getMnoType(context);
        return mnoTypeToName(mnoType);
    }

    /**
     * 根据网络异常信息返回错误码，无法识别时返回0
     *
     * @param msg
     * @return
     */
    public static int getErrorCodeForNet(String msg) {
        // Caused by: java.net.UnknownHostException: Unable to resolve host
        // "...."

        int errorCode = 0;

        // Concatenating with "" turns a null msg into "null", so null yields 0 instead of
        // throwing. Because both the message and every needle are lowercased, the match is
        // case-insensitive.
        String sMsg = "" + msg;
        sMsg = sMsg.toLowerCase();
        // The first matching substring wins, so a message containing both UnknownHostException and
        // Not Found gives 1001. InterruptedIOException and SocketTimeoutException share 1009, and
        // nothing matching gives 0.
        if (sMsg.contains("UnknownHostException".toLowerCase())) {
            errorCode = 1001;
        } else if (sMsg.contains("Bad Request".toLowerCase())) {
            errorCode = 1002;
        } else if (sMsg.contains("HttpHostConnectException".toLowerCase())) {
            errorCode = 1003;
        } else if (sMsg.contains("javax.net.ssl.SSLException".toLowerCase())) {
            errorCode = 1004;
        } else if (sMsg.contains("NoHttpResponseException".toLowerCase())) {
            errorCode = 1005;
        } else if (sMsg.contains("SocketException".toLowerCase())) {
            errorCode = 1006;
        } else if (sMsg.contains("ClientProtocolException".toLowerCase())) {
            errorCode = 1007;
        } else if (sMsg.contains("SSLHandshakeException".toLowerCase())) {
            errorCode = 1008;
        } else if (sMsg.contains("InterruptedIOException".toLowerCase())
                || sMsg.contains("SocketTimeoutException".toLowerCase())) {
            errorCode = 1009;
        } else if (sMsg.contains("Internal Server Error".toLowerCase())) {
            errorCode = 1010;
        }else if(sMsg.contains("Not Found".toLowerCase())){
            errorCode =1011;
        }
        return errorCode;
    }

    /**
     * 根据 网络异常 ，返回提示给 用户看的文字
     *
     * @param context
     * @param msg
     * @return
     */
    public static String getErrorMsgForNet(Context context, String msg) {

        // An unrecognised message (code 0) returns an empty string, whereas the int overload
        // always appends a code suffix.
        int errorCode = getErrorCodeForNet(msg);
        String tips = "";
        if (errorCode > 0) {
            tips = getErrorMsgForNet(context, errorCode);
        }

        return tips;
    }

    /**
     * 错误码为 errorCode 时 对应的提示内容。
     *
     * @param context
     * @param errorCode
     * @return
     */
    public static String getErrorMsgForNet(Context context, int errorCode) {

        String tips = "";
        // Connectivity is checked before the code, so with no network every code, 0 included, gets
        // the same no-connection tip.
        if (!hasNet(context)) {
            tips = "网络无连接，请重新 打开网络或 换个网络试试！";
        } else {

            switch (errorCode) {
                // Code 1004 picks one of three tips. A device clock year below the threshold
                // suggests a wrong time, an active Wi-Fi network suggests an unauthenticated
                // hotspot, and anything else gets a generic tip.
                case 1004:
                    Calendar calendar = Calendar.getInstance();
                    if (calendar.get(Calendar.YEAR) < 2015) {
                        tips = "网络认证失败，请确认手机时间正确。";
                    } else if (getNetType(context) == NET_TYPE_WIFI) {
                        tips = "网络认证失败，请检查 Wifi是否认证。";
                    } else {
                        tips = "网络认证失败，请重新 打开网络或 换个网络试试！";
                    }
                    break;
                case 1009:
                    tips = "网络请求超时。您可以请重新 打开网络或 换个网络试试！";
                    break;
                case 1010:
                    tips = "服务器500错误 ";
                    break;
                case 1011:
                    tips = "服务器404错误 ";
                    break;
                default:
                    // Every code without its own case, including 1001 to 1003 and 1005 to 1008,
                    // shares this generic tip.
                    tips = "您的网络不给力哦，请重新 打开网络或 换个网络试试！";
                    break;
            }
        }

        // The suffix is appended in every branch. For example, code 1010 with a network gives the
        // server-500 tip followed by the error-code suffix with 1010, so the result is never
        // empty.
        tips = tips + " (错误码: " + errorCode + ")";

        return tips;
    }

    public static String encodeUrl(RequestParams parameters) {
        if (null == parameters) {
            return "";
        }
        StringBuilder sb = new StringBuilder();

        // Pairs are written in list order as name=value, with both sides encoded by the
        // single-argument urlEncode.
        List<NameValuePair> params = parameters.getQueryStringParams();

        for (int loc = 0; loc < params.size(); loc++) {
            if (loc != 0) {
                sb.append("&");
            }
            NameValuePair nvp = params.get(loc);

            // Pairs with a null or blank name, or a null value, add no name=value text.
            if (nvp.getName() != null && nvp.getName().trim().length() > 0 && nvp.getValue() != null) {

                sb.append(NetUtil.urlEncode(nvp.getName()) + "=" + NetUtil.urlEncode(nvp.getValue()));
            }

        }
        return sb.toString();
    }

    // 创建 拼接URL
    public static String encodeUrl(Bundle parameters) {
        if (null == parameters) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        boolean first = true;

        Set<String> k = parameters.keySet();
        Iterator<String> it = k.iterator();
        while (it.hasNext()) {
            if (first) {
                first = false;
            } else {
                sb.append("&");
            }
            String key = it.next();
            // Every entry is read with getString, so a missing or non-String value becomes null
            // and then the text "null" before encoding. For example, a key a holding "x y" encodes
            // as a=x+y.
            sb.append(NetUtil.urlEncode(key + "") + "=" + NetUtil.urlEncode(parameters.getString(key) + ""));

        }
        return sb.toString();
    }

    // 将URL中的参数串 key=value&key=value 解析为 Bundle
    public static Bundle decodeUrl(String url) {
        Bundle params = new Bundle();
        // A null url returns an empty Bundle, which parseUrl relies on when the query or fragment
        // is absent.
        if (null == url) {
            return params;
        }

        int startIndex = url.indexOf("?");

        if (startIndex >= 0) {
            url = url.substring(startIndex + 1);
        }

        String[] array = url.split("&");
        for (String parameter : array) {
            String v[] = parameter.split("=");
            // Parsing stops at the first piece with no value, such as "" or "a=", since split
            // drops trailing empties. The pairs read so far are returned, so an empty string
            // yields an empty Bundle.
            if (v.length < 2) {
                return params;
            }
            // Only the first two '='-separated parts are used, and single-argument
            // URLDecoder.decode uses the platform default charset.
            params.putString(URLDecoder.decode(v[0]), URLDecoder.decode(v[1]));
        }
        return params;
    }

    /**
     * 解析URL中查询串和锚点部分的参数
     */
    public static Bundle parseUrl(String url) {

        // java.net.URL rejects unknown schemes, so these names become http. "ssjjsyconnect" must
        // be replaced before its prefix "welvaren", or it would become "httpconnect". Every
        // occurrence is replaced, including in the query. url must not be null.
        url = url.replace("ssjjsyconnect", "http");
        url = url.replace("ssjjsdk", "http");
        url = url.replace("welvaren", "http");

        try {
            URL u = new URL(url);
            // Query and fragment are parsed separately and merged. Because putAll runs second, a
            // key present in both takes the fragment's value.
            Bundle b = decodeUrl(u.getQuery());
            b.putAll(decodeUrl(u.getRef()));
            return b;
        } catch (MalformedURLException e) {
        }
        // A URL that still fails to parse after the scheme replacements gives an empty Bundle
        // rather than an exception.
        return new Bundle();
    }

    /**
     * 根据onFailure 提示网络异常
     *
     * @param msg 网络异常信息
     */
    public static void onHttpFailure(Context context, String msg) {

        // The plain fallback text is shown only when the message maps to code 0; any recognised
        // code is shown with its numeric suffix.
        int errorCode = getErrorCodeForNet(msg);
        String realTips = "网络错误";
        if (errorCode > 0) {
            realTips = getErrorMsgForNet(context, errorCode);
        }

        MsgUtil.toastClear(context.getApplicationContext(), realTips);
    }

    public static String getHttpFailureText(Context context, String msg, String tips) {

        // An empty tips argument is replaced with the generic fallback before anything else.
        if (TextUtils.isEmpty(tips)) {
            tips = "网络错误";
        }

        int errorCode = getErrorCodeForNet(msg);
        String errorMsg2 = "";
        // The caller's tips survive only when msg maps to code 0. Any recognised code replaces
        // them, because getErrorMsgForNet's int overload never returns an empty string.
        if (errorCode > 0) {
            errorMsg2 = getErrorMsgForNet(context, errorCode);
        }
        if (!TextUtils.isEmpty(errorMsg2)) {
            tips = errorMsg2;
        }

        return tips;
    }

    /**
     * 检测ip和域名的支持情况
     */
    private interface CheckDNSListener {
        /**
         * Called on the lookup thread that checkDNS starts, not on the caller's thread.
         */
        void onfinish(int checkResult, String ip);
    }


    private static void checkDNS(final String domainStr, final CheckDNSListener listener) {

        // InetAddress.getByName blocks during the lookup, so it runs on a new thread and the
        // result reaches the listener there.
        new Thread() {
            public void run() {
                try {
                    InetAddress inetAddress = InetAddress.getByName(domainStr);
                    String ip = inetAddress.getHostAddress();
                    // An empty host address is normalised to "".
                    if (TextUtils.isEmpty(ip)) {
                        ip = "";
                    }

                    if (listener != null) {
                        listener.onfinish(DNS_SUCCESS, ip);
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onfinish(DNS_FAILURE, "");
                    }
                }
            }
        }.start();
    }

    /**
     * 记录网络错误
     * @param url
     * @param errorMsg
     * @param errorCode
     */
    public static void recordNetInError(final Context context, final String url, final String errorMsg, final int errorCode){

        try {
            // A malformed url is caught and only printed, and a url with an empty host returns
            // without any lookup.
            String urlDomainStr = new URL(url).getHost();
            if(TextUtils.isEmpty(urlDomainStr)){
                return;
            }

            checkDNS(urlDomainStr, new CheckDNSListener() {

                @Override
                public void onfinish(int checkResult, String ip) {
                    if (checkResult == DNS_SUCCESS) {
                        // Both outcomes log the same url#ip#code#message line and differ only in
                        // prefix; on failure the ip part is empty.
                        String msg = url + "#" + ip + "#" + errorCode + "#" + errorMsg;
                        LogUtil.i(tag,"DNS success:"+msg);
                    } else if (checkResult == DNS_FAILURE) {

                        String msg = url + "#" + ip + "#" + errorCode + "#" + errorMsg;
                        LogUtil.i(tag,"DNS failure:"+msg);
                    }
                }

            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    public static String urlEncode(String s){
        // Null or empty input encodes as "". This overload uses the platform default charset,
        // while the two-argument one defaults to UTF-8.
        return URLEncoder.encode(TextUtils.isEmpty(s)?"":s);
    }
    public static String urlEncode(String s, String enc){
        if(TextUtils.isEmpty(s)){
            s="";
        }
        if(TextUtils.isEmpty(enc)){
            enc="UTF-8";
        }
        String result=null;
        try {
            result=URLEncoder.encode(s,enc);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // An unsupported charset name leaves result null, so "" is returned instead of throwing.
        return !TextUtils.isEmpty(result)?result:"";
    }

    public static String mnoTypeToName(int mnoType){
        String mno = NetUtil.MNO_NAME_UNKNOWN;
        // Any code outside the listed constants keeps MNO_NAME_UNKNOWN.
        switch (mnoType){
            case MNO_TYPE_YIDONG:
                mno = NetUtil.MNO_NAME_YIDONG;
                break;
            case MNO_TYPE_LIANTONG:
                mno = NetUtil.MNO_NAME_LIANTONG;
                break;
            case MNO_TYPE_DIANXIN:
                mno = NetUtil.MNO_NAME_DIANXIN;
                break;
            case MNO_TYPE_TIETONG:
                mno = NetUtil.MNO_NAME_TIETONG;
                break;
            case MNO_TYPE_UNKNOWN:
                mno = NetUtil.MNO_NAME_UNKNOWN;
                break;
        }
        return mno;
    }

    public static String networkTypeToName(int netType){
        String netName=NET_NAME_UNKNOWN;
        // NET_TYPE_UNKNOWN and any unlisted code, such as 3, fall through to NET_NAME_UNKNOWN.
        switch(netType){
            case NET_TYPE_WIFI:
                netName = NetUtil.NET_NAME_WIFI;
                break;
            case NET_TYPE_2G:
                netName = NetUtil.NET_NAME_2G;
                break;
            case NET_TYPE_3G:
                netName = NetUtil.NET_NAME_3G;
                break;
            case NET_TYPE_4G:
                netName = NetUtil.NET_NAME_4G;
                break;
            case NET_TYPE_NO_NET:
                netName = NetUtil.NET_NAME_NO_NET;
                break;
        }
        return netName;
    }
}
