/*
 * Collects device, app and channel details into one lazily created instance and turns them into
 * request parameters for server calls. getInstance builds the instance once through initialize,
 * which reads screen, package, network, device id and channel values, then refreshes the network
 * fields at most every six seconds. loadChannelId picks the channel from several sources in a
 * fixed order and persists the winner through SdkChannel. putCommonParams, addBasicParams,
 * buildBaseBundle and buildSignedQuery read the public fields when building parameters, so changes
 * to those fields show up in later requests. saveDeviceId and getLastDeviceId share a
 * SharedPreferences entry and a file path under the public Downloads directory.
 */
package com.sysaro.sdk.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.sysaro.sdk.SdkInfo;
import com.sysaro.sdk.SdkChannel;
import com.sysaro.sdk.SdkParams;
import com.sysaro.sdk.log.ServerLogManager;
import com.sysaro.sdk.logging.DebugLog;
import com.sysaro.sdk.login.LoginController;
import com.sysaro.sdk.utils.ApkExDatReader;
import com.sysaro.sdk.utils.NetUtil;
import com.sysaro.sdk.utils.FileUtils;
import com.sysaro.sdk.utils.HttpUtils2;
import com.sysaro.sdk.utils.LogUtil;
import com.sysaro.sdk.utils.Utility;
import com.sysaro.xutils.c.e;
import com.welvaren.common.compatible.Ut;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Holds mutable public fields that the parameter builders read; the constructor is private, so
 * instances come only from getInstance.
 */
public class DeviceInfo {
    /**
     * Created on the first getInstance call and reused for the rest of the process.
     */
    private static DeviceInfo instance;

    /**
     * First segment of the plaintext behind the ic parameter in putCommonParams and
     * addBasicParams; being static, a change applies to every request built afterward.
     */
    public static String keyPrefix = "0";

    /**
     * Shared by initialize and refreshNetworkInfo; getInstance compares it with the current time
     * to throttle network refreshes.
     */
    private static long lastRefreshTime;

    /**
     * gameId and clientSecret are copied from SdkParams only after construction, so they are still
     * empty while initialize runs; gameId also names the directory used by saveDeviceId and
     * getLastDeviceId.
     */
    public String gameId = "";
    public String clientSecret = "";
    public String sessionKey = "";
    public String secretKey = "";
    public String appVersion = "";
    public String networkName = "";

    public String mobileOperator = "";

    public String screenSize = "";

    /**
     * Placeholder kept until initialize or refreshDeviceId supplies an id; because it is all
     * zeros, saveDeviceId refuses to store it.
     */
    public String deviceId = "0000000000000";

    public String deviceUniqueId = "0000000000000";

    public String packageType = ""; //cps

    public String packageName = "";

    public String channelId = "";

    /**
     * Set only from manifest metadata in loadChannelId, with channel_ removed; the later channel
     * sources in that method do not update it.
     */
    public String cleanChannelId = "";

    /**
     * Sent as-is by buildBaseBundle, while buildSignedQuery substitutes 0 when it is empty.
     */
    public String serverId = "0";

    public String areaId = "0";

    public String osName = "android";

    public String deviceTypeName = "android";

    public String comeFrom = "0";

    public String displayType = "mobile";

    public String responseType = "token";

    public String sdkType = "0";

    /**
     * Filled from Utility.getBk() at the end of initialize and embedded in the ic parameter as
     * bk:<value>.
     */
    public String buildKey = "0";

    public String cdValue = "0";

    /**
     * Written only when the reflective lookup in getSdkVersion yields a non-empty string.
     */
    private static String cachedSdkVersion;
    /**
     * Read once from Environment and then reused, so mount changes after the first read are not
     * seen by saveDeviceId or getLastDeviceId.
     */
    private static String cachedStorageState;
    /**
     * Kept so that loadChannelId calls ApkExDatReader.readExDat only while this is still null.
     */
    private ApkExDatReader.ExDatRecord apkInfo;

    private static File externalStorageDir;

    public String extraInfo = "";

    public String osVersion = "";

    public String deviceModel = "";

    public String appLabel = "";

    /**
     * Kept for buildSignedQuery, which takes the package name from it and falls back to an empty
     * string when it is null.
     */
    private Context appContext = null;

    public int screenWidth = 0;
    public int screenHeight = 0;

    public static int STATE_NONE = 0;
    public static int STATE_ACTIVE = 1;
    public static int STATE_CLOSED = 2;

    private DeviceInfo(Context context) {
        initialize(context);
    }

    /**
     * Only the first call's context reaches initialize, and it must be non-null because initialize
     * dereferences it; later calls may pass null to skip the network refresh. Since initialize
     * stamps lastRefreshTime, the first call also skips the refresh.
     */
    public static DeviceInfo getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfo(context);
            instance.gameId = SdkParams.clientId;
            instance.clientSecret = SdkParams.clientSecret;
        }
        if (context != null) {
            // The window is 6 * 1000 ms: a call 7000 ms after the last refresh re-reads the
            // network name and operator, while one after 3000 ms does not.
            if (System.currentTimeMillis() - lastRefreshTime > 6 * 1000) {
                instance.refreshNetworkInfo(context);
            }
        }
        return instance;
    }


    /**
     * Reads the static VERSION field of a class loaded by name through reflection. Any failure,
     * including a missing class or a non-String value, leaves the result as get_failed, which is
     * not cached, so the lookup is retried on the next call; a null field value is returned as
     * null.
     */
    public static String getSdkVersion() {
        if (!TextUtils.isEmpty(cachedSdkVersion)) {
            return cachedSdkVersion;
        }

        String version = "get_failed";
        try {
            Class<?> aClass = Class.forName("com.welvaren.net.Welvaren");
            Field field = aClass.getDeclaredField("VERSION");
            Object s = field.get(null);
            version = (String) s;
            if (!TextUtils.isEmpty(version)) {
                cachedSdkVersion = version;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 是否由0组成
     */
    private boolean isAllZero(String s) {
        // Returns true for an empty string as well, since the loop never runs; saveDeviceId tests
        // for emptiness before calling this.
        int n = s.length();
        boolean sig = true;
        for (int i = 0; i < n; i++) {
            if (s.charAt(i) != '0') {
                sig = false;
                break;
            }
        }
        return sig;
    }

    /**
     * Returns one slot per key. Each slot holds the suffix of a META-INF entry whose name starts
     * with META-INF/ plus that key, or null when no entry matched. A null or empty key list gives
     * an empty array, and on an IOException the partly filled array is returned after the zip is
     * closed.
     */
    private String[] readMetaInfChannels(Context context, List<String> keys) {
        if (keys == null || keys.size() == 0) {
            return new String[]{};
        }
        long begin = System.currentTimeMillis();
        String[] mResult = new String[keys.size()];
        String apkPath = context.getApplicationInfo().sourceDir;
        ZipFile file = null;
        try {
            file = new ZipFile(apkPath);
            Enumeration<? extends ZipEntry> entries = file.entries();
            while (entries.hasMoreElements()) {
                ZipEntry groupEntry = entries.nextElement();
                String channelName = groupEntry.getName();
                //apk包内所有渠道号存放的路径
                if (channelName.startsWith("META-INF/")) {
                    //找到渠道号对应的键值
                    for (int i = 0; i < keys.size(); i++) {
                        // Example with a key k: the entry META-INF/k42 becomes k42 after the
                        // replacements and 42 after the key's length is dropped.
                        if (channelName.startsWith("META-INF/" + keys.get(i))) {
                            //符合条件的渠道号则添加到数组中
                            mResult[i] = channelName;
                            //删除不必要的文件路径及文件名
                            mResult[i] = mResult[i].replace("META-INF/", "");
                            // Slashes are stripped so that a directory entry such as META-INF/k42/
                            // yields the same value as a plain file entry.
                            mResult[i] = mResult[i].replace("/", "");
                            mResult[i] = mResult[i].replace("\\", "");
                            //删除前缀，获取到我们所需要的渠道号
                            mResult[i] = mResult[i].substring(keys.get(i).length());
                        }
                    }
                }

                //判断数组是否存满
                boolean isFull = true;
                // Scanning stops as soon as no slot is null, so with a single key the first
                // matching entry wins.
                for (int i = 0, size = mResult.length; i < size; i++) {
                    if (mResult[i] == null) {
                        isFull = false;
                        break;
                    }
                }
                if (isFull) {
                    break;
                }
            }

            return mResult;

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return mResult;
    }


    public static String getExternalStorageState() {
        if (TextUtils.isEmpty(cachedStorageState)) {
            cachedStorageState = Environment.getExternalStorageState();
        }
        return cachedStorageState;
    }

    /**
     * Strips channel_ and the META-INF prefix from the raw value, so channel_123 becomes 123, then
     * saves the result as the local channel id, which loadChannelId checks first on the next
     * start.
     */
    private void setChannel(Context context, String channelId) {
        this.channelId = channelId;
        this.channelId = this.channelId.replace("channel_", "");
        this.channelId = this.channelId.replace(SdkInfo.META_INF_CHANNEL_PREFIX, "");
        SdkChannel.setLocalSavedChannelId(context, this.channelId);
    }

    /**
     * Rejects null, blank, and the strings null and 0 in any case, so the 0 written when the
     * manifest lacks a channel key never counts as a channel.
     */
    private boolean isValidValue(String value) {
        boolean result = value != null
                && value.trim().length() > 0
                && (!value.equalsIgnoreCase("null")) //避免将channel字符串null当成有效值
                && !value.equalsIgnoreCase("0");
        return result;
    }

    public static File getExternalStorageDir() {
        if (externalStorageDir == null) {
            externalStorageDir = Environment.getExternalStorageDirectory();
        }
        return externalStorageDir;
    }

    /**
     * Returns an empty string when the package lookup throws NameNotFoundException.
     */
    public static String getAppLabel(Context context) {
        String applicationName = "";// 当前应用的名称
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo info = packageManager.getPackageInfo(
                    context.getPackageName(), 1);
            ApplicationInfo applicationInfo = info.applicationInfo;
            applicationName = packageManager.getApplicationLabel(applicationInfo).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return applicationName;
    }

    /**
     * Runs once, from the constructor, and stamps lastRefreshTime so that getInstance does not
     * refresh the network fields right away.
     */
    private void initialize(Context context) {
        appContext = context;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packInfo = pm.getPackageInfo(context.getPackageName(), 0);
            this.appVersion = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        this.networkName = NetUtil.getNetworkName(context);
        this.mobileOperator = NetUtil.getMno(context);
        // For example, a 1080 by 2340 pixel display gives 1080*2340.
        this.screenSize = String.valueOf(screenWidth) + "*" + String.valueOf(screenHeight);
        String iImei = getImei(context);
        // When getImei gives null, which happens above API level 28 or on an error, the id from
        // the utils DeviceInfo class is tried next.
        if (iImei == null) {
            iImei = com.sysaro.sdk.utils.DeviceInfo.getDeviceId2();
        }
        // A non-null empty id is replaced by the all-zero placeholder.
        if (iImei != null && TextUtils.isEmpty(iImei)) {
            iImei = "0000000000000";
        }
        this.deviceId = iImei;
        this.deviceUniqueId = iImei;
        loadChannelId(context);
        this.deviceModel = Build.MODEL == null ? "" : Build.MODEL;
        this.osVersion = Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
        this.appLabel = getAppLabel(context);
        lastRefreshTime = System.currentTimeMillis();
        this.packageName = context.getPackageName();
        this.buildKey = Utility.getBk();
    }


    /**
     * Channel sources are tried in order: the locally saved id; a cid or channel_id key in the
     * APK's extra data; then META-INF entries when the APK's modification time differs from the
     * saved one, or otherwise the channel saved by an earlier META-INF scan; and finally the
     * manifest value. The first valid value wins and is persisted. If none is valid, channelId
     * keeps whatever the manifest step left, which is an empty string when the manifest has no
     * metadata.
     */
    private void loadChannelId(Context context) {
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                // packageType and cleanChannelId come only from manifest metadata; the later steps
                // of this method change channelId alone.
                this.packageType = appInfo.metaData.getString(SdkInfo.META_DATA_PACKAGETYPE);
                this.packageType = packageType == null ? "" : packageType;

                Object obj = appInfo.metaData.get(SdkInfo.META_DATA_CHANNELID);
                // A missing key gives 0, which isValidValue rejects; non-string values such as an
                // integer become text through toString.
                this.channelId = obj == null ? "0" : obj.toString();
                if (this.channelId == null || this.channelId.trim().length() == 0) {
                    Log.i("sdk", "### 缺少配置！请在 AndroidManifest.xml的 application里配置渠道号： ");
                }
                this.channelId = this.channelId == null ? "" : this.channelId;
                this.cleanChannelId = this.channelId.replace("channel_", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A previously saved id takes priority over every other source and is used without passing
        // through setChannel again.
        String value = SdkChannel.getLocalSavedChannelId(context);
        if (isValidValue(value)) {
            LogUtil.i("Get cid from cache: " + value);
            channelId = value;
            return;
        }

        // Stays 0 if reading the APK path throws, and is still compared with the saved
        // modification time below.
        long apkLastModified = 0;
        try {
            String sourceDir = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA).sourceDir;
            File file = new File(sourceDir + "");
            apkLastModified = file.lastModified();

            if (apkInfo == null) {
                apkInfo = ApkExDatReader.readExDat(sourceDir);
            }
            // Only keys named cid or channel_id, in any case, are considered; the first one with a
            // valid value is cleaned and saved by setChannel.
            if (apkInfo != null && !TextUtils.isEmpty(apkInfo.data)) {
                try {
                    JSONObject info = new JSONObject(apkInfo.data);
                    Iterator<String> keys = info.keys();
                    while (keys.hasNext()) {
                        String basicKey = keys.next();
                        LogUtil.i("Get cid from apk suffix key=" + basicKey);
                        if (!TextUtils.isEmpty(basicKey)
                                && (basicKey.equalsIgnoreCase("cid") || basicKey.equalsIgnoreCase("channel_id"))) {
                            String currentChannel = info.getString(basicKey);
                            if (isValidValue(currentChannel)) {
                                LogUtil.i("Get cid from apk suffix: " + currentChannel);
                                setChannel(context, currentChannel);
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // 脚本打包的分包channel通过meta-inf标记的方式来获取
        // 1.首先检查apk是否有更新

        // 2.如果有被修改就直接读取meta-inf信息来读取cid，并更新到磁盘
        if (SdkChannel.getSourceAppModifyTime(context) != apkLastModified) {
            // The new time is saved before the scan, so a scan that finds nothing is not repeated
            // until the APK changes again. Later starts then take the else branch and read what
            // saveChannelInf stored.
            SdkChannel.saveSourceAppModifyTime(context, apkLastModified);
            List<String> metaInfKeys = new ArrayList<String>();
            metaInfKeys.add(SdkInfo.META_INF_CHANNEL_PREFIX);
            String[] mInfValues = readMetaInfChannels(context, metaInfKeys);
            if (mInfValues != null && mInfValues.length > 0) {
                for (int i = 0; i < metaInfKeys.size(); i++) {
                    // With one key only index 0 is checked; a hit is saved both as the local
                    // channel id through setChannel and through saveChannelInf for the
                    // unchanged-APK path.
                    if (metaInfKeys.get(i).equalsIgnoreCase(SdkInfo.META_INF_CHANNEL_PREFIX)
                            && isValidValue(mInfValues[i])) {
                        LogUtil.i("Get cid from meta-inf: " + mInfValues[i]);
                        setChannel(context, mInfValues[i]);
                        SdkChannel.saveChannelInf(context, channelId);
                        return;
                    }
                }
            }
        }

        // 3.如果没有更改就直接从磁盘读取cid
        else {
            // Used only when the APK's modification time is unchanged; this value holds what an
            // earlier META-INF scan found.
            String cachedChannel = SdkChannel.getChannelInf(context);
            if (isValidValue(cachedChannel)) {
                this.channelId = cachedChannel;
                SdkChannel.setLocalSavedChannelId(context, this.channelId);
                return;
            }
        }

        //1.最开始用渠道接口标记的cid: metadata cid (AndroidManifest.xml)
        if (isValidValue(this.channelId)) {
            //避免将channel字符串null当成有效值
            LogUtil.i("Get cid from meta-data: " + channelId);
            // Reached only when every earlier source failed; passing the manifest value through
            // setChannel strips its prefixes and saves it, so the next start takes it from the
            // local cache.
            setChannel(context, this.channelId);
            return;
        }
    }

    /**
     * Skips empty and all-zero ids, so the placeholder is never stored. A kept id goes to
     * SharedPreferences and, when external storage is mounted, to
     * <Downloads>/<sdkSaveKey>/file/<gameId>/deviceId, the same path that getLastDeviceId reads.
     */
    public void saveDeviceId(Context context, String deviceId) {
        if (!TextUtils.isEmpty(deviceId) && !isAllZero(deviceId)) {
            context.getSharedPreferences(SdkInfo.SP_FILE_DEVICE, Context.MODE_PRIVATE).edit().putString(SdkInfo.SP_KEY_DEVICEID, deviceId).apply();
            DebugLog.error("保存设备id文件setLastDeviceId1=" + deviceId, false);
            DebugLog.error("保存设备id文件setLastDeviceId2=" + getExternalStorageState(), false);
            if (getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String deviceIdPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator;
                DebugLog.error("设备id路径转换前=" + deviceIdPath, false);
                deviceIdPath = Ut.transformPathToLegal(context, deviceIdPath);
                DebugLog.error("设备id路径转换后=" + deviceIdPath, false);

                String filePath = deviceIdPath + SdkInfo.sdkSaveKey + File.separator + "file" + File.separator + gameId;
                File file = new File(filePath);
                // mkdirs creates the whole per-game directory chain before FileUtils.saveStrToFile
                // writes the deviceId file into it.
                if (!file.exists()) {
                    file.mkdirs();
                }
                String deviceIdFile = filePath + File.separator + "deviceId";
                FileUtils.saveStrToFile(deviceId, deviceIdFile);
            }
        }
    }

    /**
     * 添加公共参数
     */
    public void putCommonParams(e requestParams2) {
        // Empty ids are replaced by the placeholder before any value is passed, and the
        // replacement stays in the fields. Every value except platform goes through
        // NetUtil.urlEncode, and both did and device_id carry deviceUniqueId.
        if (TextUtils.isEmpty(deviceUniqueId)) {
            deviceUniqueId = "0000000000000";
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "0000000000000";
        }
        requestParams2.a("client_id", NetUtil.urlEncode(gameId));
        requestParams2.a("channel_id", NetUtil.urlEncode(channelId));
        requestParams2.a("serverId", NetUtil.urlEncode(serverId));
        requestParams2.a("packageType", NetUtil.urlEncode(packageType));
        // A fixed literal is sent here, not the result of getSdkVersion.
        requestParams2.a("sdkVersion", NetUtil.urlEncode("1.0.27"));
        requestParams2.a("did", NetUtil.urlEncode(deviceUniqueId));
        requestParams2.a("device_id", NetUtil.urlEncode(deviceUniqueId));
        requestParams2.a("appVersion", NetUtil.urlEncode(appVersion));
        requestParams2.a("osVersion", NetUtil.urlEncode(osVersion));
        requestParams2.a("nm", NetUtil.urlEncode(networkName));
        requestParams2.a("areaId", NetUtil.urlEncode(areaId));
        requestParams2.a("screen", NetUtil.urlEncode(screenSize));
        requestParams2.a("os", NetUtil.urlEncode(osName));
        requestParams2.a("comeFrom", NetUtil.urlEncode(comeFrom));
        requestParams2.a("display", NetUtil.urlEncode(displayType));
        requestParams2.a("response_type", NetUtil.urlEncode(responseType));
        requestParams2.a("mno", NetUtil.urlEncode(mobileOperator));
        requestParams2.a("deviceType", NetUtil.urlEncode(deviceTypeName));
        requestParams2.a("device", NetUtil.urlEncode(deviceModel));
        requestParams2.a("simulator", NetUtil.urlEncode(com.sysaro.sdk.utils.DeviceInfo.getSimulator()));
        requestParams2.a("mac", NetUtil.urlEncode(SdkParams.realMacAddress));
        requestParams2.a("platform", com.sysaro.sdk.utils.DeviceInfo.getPlatformCode());


        // The plaintext is keyPrefix|bk:buildKey|cd:cdValue, for example 0|bk:0|cd:0 with the
        // defaults; it is passed through Utility.base64Encode and prefixed with M to form the ic
        // value.
        String temp = String.format("%s|%s|%s", keyPrefix, "bk:" + buildKey, "cd:" + cdValue);
        String flag = new String(Utility.base64Encode(temp.getBytes()));
        requestParams2.a("ic", NetUtil.urlEncode("M" + flag));
        requestParams2.a("sdk_type", NetUtil.urlEncode(sdkType));
        requestParams2.a("packageName", NetUtil.urlEncode(this.packageName));
        DebugLog.error("postParams=" + requestParams2.d(), false);
    }

    /**
     * The earlier values come from static getters of the utils DeviceInfo class and the later ones
     * from this instance's fields. The user, role, server and grade entries are added only when
     * isLogin is true.
     */
    public void addBasicParams(List params, boolean needSdkSign, boolean isLogin) {
        params.add(new BasicNameValuePair("client_id", com.sysaro.sdk.utils.DeviceInfo.getAppId()));
        params.add(new BasicNameValuePair("channel_id", com.sysaro.sdk.utils.DeviceInfo.getChannelId() + ""));
        params.add(new BasicNameValuePair("app_version", com.sysaro.sdk.utils.DeviceInfo.getAppVersionName()));
        params.add(new BasicNameValuePair("sdk_version", com.sysaro.sdk.utils.DeviceInfo.getSdkVersion()));
        if (isLogin) {
            params.add(new BasicNameValuePair("user_id", com.sysaro.sdk.utils.DeviceInfo.getUserId()));
            params.add(new BasicNameValuePair("user_name", com.sysaro.sdk.utils.DeviceInfo.getUserName()));
            params.add(new BasicNameValuePair("role_id", com.sysaro.sdk.utils.DeviceInfo.getRoleId()));
            params.add(new BasicNameValuePair("role_name", com.sysaro.sdk.utils.DeviceInfo.getRoleName()));
            params.add(new BasicNameValuePair("server_id", com.sysaro.sdk.utils.DeviceInfo.getServerId()));
            params.add(new BasicNameValuePair("server_name", com.sysaro.sdk.utils.DeviceInfo.getServerName()));
            params.add(new BasicNameValuePair("grade", com.sysaro.sdk.utils.DeviceInfo.getGrade()));
        }
        params.add(new BasicNameValuePair("platform", com.sysaro.sdk.utils.DeviceInfo.getPlatformCode()));
        // getDeviceId2 is called twice, once for the emptiness test and once for the value, with
        // the placeholder used when it is empty.
        params.add(new BasicNameValuePair("did", TextUtils.isEmpty(com.sysaro.sdk.utils.DeviceInfo.getDeviceId2()) ? "0000000000000" : com.sysaro.sdk.utils.DeviceInfo.getDeviceId2()));
        params.add(new BasicNameValuePair("os_version", com.sysaro.sdk.utils.DeviceInfo.getOsVersion()));
        params.add(new BasicNameValuePair("nm", com.sysaro.sdk.utils.DeviceInfo.getNetworkType()));
        params.add(new BasicNameValuePair("mno", com.sysaro.sdk.utils.DeviceInfo.getCarrierName()));
        params.add(new BasicNameValuePair("screen", com.sysaro.sdk.utils.DeviceInfo.getScreenSize()));
        params.add(new BasicNameValuePair("os", com.sysaro.sdk.utils.DeviceInfo.getOsName()));
        params.add(new BasicNameValuePair("device_model", com.sysaro.sdk.utils.DeviceInfo.getDeviceModel()));
        params.add(new BasicNameValuePair("simulator", com.sysaro.sdk.utils.DeviceInfo.getSimulator()));
        params.add(new BasicNameValuePair("mac", SdkParams.realMacAddress));
        params.add(new BasicNameValuePair("packageType", NetUtil.urlEncode(packageType)));
        params.add(new BasicNameValuePair("device_id", NetUtil.urlEncode(deviceUniqueId)));
        params.add(new BasicNameValuePair("osVersion", NetUtil.urlEncode(osVersion)));
        params.add(new BasicNameValuePair("nm", NetUtil.urlEncode(networkName)));
        params.add(new BasicNameValuePair("areaId", NetUtil.urlEncode(areaId)));
        params.add(new BasicNameValuePair("comeFrom", NetUtil.urlEncode(comeFrom)));
        params.add(new BasicNameValuePair("display", NetUtil.urlEncode(displayType)));
        params.add(new BasicNameValuePair("response_type", NetUtil.urlEncode(responseType)));
        params.add(new BasicNameValuePair("deviceType", NetUtil.urlEncode(deviceTypeName)));
        params.add(new BasicNameValuePair("device", NetUtil.urlEncode(deviceModel)));
        params.add(new BasicNameValuePair("platform", com.sysaro.sdk.utils.DeviceInfo.getPlatformCode()));
        String temp = String.format("%s|%s|%s", keyPrefix, "bk:" + buildKey, "cd:" + cdValue);
        String flag = new String(Utility.base64Encode(temp.getBytes()));
        params.add(new BasicNameValuePair("ic", NetUtil.urlEncode("M" + flag)));
        params.add(new BasicNameValuePair("sdk_type", NetUtil.urlEncode(sdkType)));
        params.add(new BasicNameValuePair("packageName", NetUtil.urlEncode(this.packageName)));
        // The time entry is in whole seconds, so 12345678 ms gives 12345. It is added before
        // HttpUtils2.signParams, so the list that method receives already includes it.
        if (needSdkSign) {
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            params.add(new BasicNameValuePair("time", timestamp));
            HttpUtils2.signParams(params);
        }
        DebugLog.error("params=" + params.toString(), false);
    }

    /**
     * Re-reads only the network name and operator and restamps lastRefreshTime, which restarts the
     * six-second window in getInstance.
     */
    public void refreshNetworkInfo(Context context) {
        this.networkName = NetUtil.getNetworkName(context);
        this.mobileOperator = NetUtil.getMno(context);
        lastRefreshTime = System.currentTimeMillis();
    }

    /**
     * Asks TelephonyManager only on API level 28 or lower. On newer levels, or if the call throws,
     * it returns null so callers fall back to getDeviceId2.
     */
    public String getImei(Context mContext) {
        String deviceId = null;
        try {
            if (Build.VERSION.SDK_INT <= 28) {
                TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                deviceId = tm.getDeviceId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    /**
     * Starts from buildBaseBundle and adds the current account's token and ids from
     * LoginController plus role fields from ServerLogManager, using 0 for any empty role field.
     * NetUtil.encodeUrl then turns the bundle into a string.
     */
    public String buildSignedQuery() {
        Bundle bundle = buildBaseBundle();
        bundle.putString("package", appContext == null ? "" : appContext.getPackageName());
        bundle.putString("oauth_token", LoginController.getInstance().getCurrentAccount().access_token);
        bundle.putString("uid", LoginController.getInstance().getCurrentAccount().uid);
        bundle.putString("uid", LoginController.getInstance().getCurrentAccount().suid);
        bundle.putString("roleLevel", TextUtils.isEmpty(ServerLogManager.roleLevel) ? "0" : ServerLogManager.roleLevel);
        bundle.putString("roleName", TextUtils.isEmpty(ServerLogManager.roleName) ? "0" : ServerLogManager.roleName);
        bundle.putString("roleId", TextUtils.isEmpty(ServerLogManager.roleId) ? "0" : ServerLogManager.roleId);
        bundle.putString("serverId", !TextUtils.isEmpty(serverId) ? serverId : "0");
        bundle.putString("game_id", gameId);
        bundle.putString("client_id", gameId);
        // cachedSdkVersion is read directly, so this entry is null unless getSdkVersion has
        // already succeeded.
        bundle.putString("sdkVersion", cachedSdkVersion);
        return NetUtil.encodeUrl(bundle);
    }

    /**
     * Unlike initialize, treats an empty IMEI the same as null and always ends with a non-empty
     * id, falling back to the placeholder.
     */
    public void refreshDeviceId(Context context) {
        String id = getImei(context);
        if (TextUtils.isEmpty(id)) {
            id = com.sysaro.sdk.utils.DeviceInfo.getDeviceId2();
        }
        if (TextUtils.isEmpty(id)) {
            id = "0000000000000";
        }
        this.deviceId = id;
        this.deviceUniqueId = id;
        DebugLog.error("deviceId4=" + deviceUniqueId, true);
    }

    /**
     * Values are stored raw here, without NetUtil.urlEncode; buildSignedQuery passes the bundle to
     * NetUtil.encodeUrl afterward.
     */
    public Bundle buildBaseBundle() {
        Bundle nameValuePairs = new Bundle();
        nameValuePairs.putString("did", deviceId);
        nameValuePairs.putString("device_id", deviceUniqueId);
        nameValuePairs.putString("appVersion", appVersion);
        nameValuePairs.putString("device", deviceModel);
        nameValuePairs.putString("osVersion", osVersion);
        nameValuePairs.putString("nm", networkName);
        nameValuePairs.putString("mno", mobileOperator);
        nameValuePairs.putString("serverId", serverId);
        nameValuePairs.putString("areaId", areaId);
        nameValuePairs.putString("screen", screenSize);
        nameValuePairs.putString("os", osName);
        nameValuePairs.putString("deviceType", deviceTypeName);
        nameValuePairs.putString("comeFrom", comeFrom);
        nameValuePairs.putString("display", displayType);
        nameValuePairs.putString("packageType", packageType);
        nameValuePairs.putString("channel_id", channelId);
        nameValuePairs.putString("client_id", gameId);
        nameValuePairs.putString("response_type", responseType);
        return nameValuePairs;
    }

    /**
     * SharedPreferences are checked first, and the Downloads file is read only when that entry is
     * empty. The file path is the same as in saveDeviceId, so gameId must match its value at save
     * time. Returns an empty string when the preference is empty and storage is not mounted.
     */
    public String getLastDeviceId(Context context) {
        String lastDeviceId = context.getSharedPreferences(SdkInfo.SP_FILE_DEVICE, Context.MODE_PRIVATE).getString(SdkInfo.SP_KEY_DEVICEID, "");
        if (TextUtils.isEmpty(lastDeviceId)) {
            if (getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String deviceIdPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator;
                DebugLog.error("getLastDeviceId路径转换前=" + deviceIdPath, false);
                deviceIdPath = Ut.transformPathToLegal(context, deviceIdPath);
                DebugLog.error("getLastDeviceId路径转换后=" + deviceIdPath, false);

                String filePath = deviceIdPath + SdkInfo.sdkSaveKey + File.separator + "file" + File.separator + gameId;
                String deviceIdFile = filePath + File.separator + "deviceId";
                lastDeviceId = FileUtils.readStrFromFile(deviceIdFile);
                return lastDeviceId;
            }
        } else {
            return lastDeviceId;
        }
        return "";
    }
}
