/*
 * Collects device, app and channel details into one process-wide AppInfo and turns them into
 * request parameters. getDefault builds the instance through load on the first call, which reads
 * screen size, app version, network, operator, device id and channel. Later calls refresh only the
 * network and operator values, and only once more than 6 seconds have passed. loadChannelId2 picks
 * the channel id from a chain of sources and persists the winner through SdkChannel. fillCommon,
 * toBundle/getParamsAll and commonParameterNoUseInfo each serialize the fields in their own form,
 * and setLastDeviceId/getLastDeviceId keep a device id in shared preferences and in a file under
 * public Downloads.
 */
package com.sysaro.sdk.model;

import android.content.Context;
import android.content.SharedPreferences;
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

import com.sysaro.sdk.SdkChannel;
import com.sysaro.sdk.SdkInfo;
import com.sysaro.sdk.SdkParams;
import com.sysaro.sdk.log.LocalLog.LocalLogUtils;
import com.sysaro.sdk.log.ServerLogManager;
import com.sysaro.sdk.login.LoginManager;
import com.sysaro.sdk.utils.ApkExDatUtils;
import com.sysaro.sdk.utils.AppDataUtil;
import com.sysaro.sdk.utils.ConnectUtil;
import com.sysaro.sdk.utils.FileUtils;
import com.sysaro.sdk.utils.LogUtil;
import com.sysaro.sdk.utils.NetUtil;
import com.sysaro.sdk.utils.Utility;
import com.sysaro.xutils.http.RequestParams;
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

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 基本应用信息管理
 *
 */
public class AppInfo {

    /**
     * Account type codes. They are not final, and TYPE_NAME keeps the int default 0, which sits
     * below guest 1 and phone 2.
     */
    public static int TYPE_GUEST = 1;
    public static int TYPE_NAME;
    public static int TYPE_PHONE = 2;

    /**
     * The shared instance, created by the first getDefault call and returned by every later call.
     */
    private static AppInfo mDefaultAppInfo;
    /**
     * Static time in milliseconds of the last network refresh. load and refresh set it, and
     * getDefault compares it with the 6000 ms window.
     */
    private static long mLastRefreshTime;
    /**
     * The first segment of the ic value that fillCommon and commonParameterNoUseInfo build. It is
     * public and static, so other code can change what both send.
     */
    public static String gs = "0";

    /**
     * Cached result of reading the APK's extra data. loadChannelId2 reads the APK only while this
     * is still null.
     */
    private ApkExDatUtils.ApkExDat apkExDat;

    /**
     * 游戏id
     */
    public String clientId = "";

    /**
     * getDefault fills this from SdkParams.clientSecret. None of the serializers in this class
     * send it.
     */
    public String clientKey = "";

    public String userActionSetId = "";

    public String appSecretKey = "";

    /**
     * 游戏版本号
     */
    public String appVersion = "";

    /**
     * 网络类型
     */
    public String nm = "";

    /**
     * 运营商
     */
    public String mno = "";

    /**
     * 屏幕宽高
     *
     * @see com.sysaro.sdk.model.AppInfo#screenWidth
     * @see com.sysaro.sdk.model.AppInfo#screenHeight
     */
    public String screenStr = "";


    /**
     * 设备Id
     */
    public String did = "0000000000000";

    /**
     * 设备Id
     */
    public String deviceId = "0000000000000";


    /**
     * 包类型标识
     */
    public String packageType = "";
    /**
     * 包名
     */
    public String packageName = "";




    /**
     * 渠道号
     */
    public String channel_id = "";
    /**
     * The manifest channel with "channel_" removed. Only the meta-data step of the channel loaders
     * sets it, so cached or APK-derived ids never reach it.
     */
    public String channel_id_raw = "";

    /**
     * 服务器ID
     */
    public String serverId = "0";

    /**
     * areaId through cd hold constant defaults that fillCommon and toBundle send as they are,
     * unless other code assigns them. bk is the exception, since load replaces it with
     * Utility.getBk().
     */
    public String areaId = "0";

    public String os = "android";

    public String deviceType = "android";

    public String comeFrom = "0";

    public String display = "mobile";

    public String response_type = "token";

    public String sdkType = "0";

    public String bk = "0";

    public String cd = "0";

    /**
     * fillCommon and commonParameterNoUseInfo build their own local ic value and never read this
     * field.
     */
    public String ic = "";

    public String osVersion = "";
    public String device = "";
    public String appName = "";
    /**
     * Cached by getSdkVersion once the reflective lookup returns a non-empty string. It stays null
     * until then.
     */
    private static String sdkVersion;
    /**
     * 屏幕宽度
     *
     * @see DisplayMetrics#widthPixels
     * @see DisplayMetrics#heightPixels
     */
    public int screenWidth = 0;
    /**
     * Pixel height from DisplayMetrics. Together with screenWidth it forms screenStr as
     * "width*height".
     */
    public int screenHeight = 0;
    /**
     * Cached on the first non-empty read by getExternalStorageState. After that the cached value
     * is returned, even if the mount state changes later.
     */
    private static String externalStorageState;
    private static File externalStorageDirectory;

    private boolean hasRegister;
    /**
     * Set in load. packageName and getParamsAll read the package name from it.
     */
    private Context mContext = null;

    /**
     * Private, so getDefault is the only way to get an instance.
     */
    private AppInfo(Context context) {
        load(context);
    }


    /**
     * The context must be non-null on the first call, because load dereferences it. Later calls
     * may pass null, and then they just skip the refresh.
     */
    public static AppInfo getDefault(Context context) {
        if (mDefaultAppInfo == null) {
            mDefaultAppInfo = new AppInfo(context);
            mDefaultAppInfo.clientId = SdkParams.clientId;
            mDefaultAppInfo.clientKey = SdkParams.clientSecret;
        }


        // Suppose the last refresh was at 10000 ms. A call at 15000 gives 5000, which is not more
        // than 6000, so no refresh happens. A call at 16001 gives 6001 and refreshes.
        final boolean isRefreshTime = System.currentTimeMillis() - mLastRefreshTime > 6000;

        if (context != null && isRefreshTime) {

            mDefaultAppInfo.refresh(context);
        }

        return mDefaultAppInfo;
    }

    /**
     * 刷新网络信息
     *
     * @param context
     */
    public void refresh(Context context) {
        // Only network type and operator are updated here. The device id, channel and screen stay
        // as load set them.
        this.nm = NetUtil.getNetworkName(context);
        this.mno = Utility.getMno(context);

        mLastRefreshTime = System.currentTimeMillis();
    }

    private void load(Context context) {
        mContext = context;
        // For example, metrics of 1080 by 2340 pixels give screenStr "1080*2340" a few lines
        // below.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        this.screenWidth = metrics.widthPixels;
        this.screenHeight = metrics.heightPixels;

        final PackageManager packageManager = context.getPackageManager();
        try {
            // Flags 0 means only the basic package data is requested. If the package is not found,
            // appVersion stays "".
            final PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            this.appVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        this.nm = NetUtil.getNetworkName(context);
        this.mno = Utility.getMno(context);
        this.screenStr = this.screenWidth + "*" + this.screenHeight;

        // The device id comes first from the telephony service, then from AppDataUtil.getImei,
        // then from the all-zero placeholder.
        String deviceId = getSystemDeviceId(context);
        if (deviceId == null) {
            deviceId = AppDataUtil.getImei();
        }
        // Only an empty non-null id is replaced here. A null from both sources stays null in did
        // and deviceId until fillCommon substitutes the placeholder.
        if (deviceId != null && TextUtils.isEmpty(deviceId)) {
            deviceId = "0000000000000";
        }
        this.did = deviceId;
        this.deviceId = deviceId;
        // Besides channel_id, this also sets packageType and channel_id_raw from the manifest
        // meta-data.
        loadChannelId2(context);

        this.device = Build.MODEL == null ? "" : Build.MODEL;

        this.osVersion = Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;

        this.appName = getAppName(context);

        // Counts the load as a refresh, so a getDefault call within the next 6 seconds does not
        // re-read the network.
        mLastRefreshTime = System.currentTimeMillis();
        packageName = mContext.getPackageName();
        // Overwrites the "0" default of bk, which becomes part of the ic value.
        bk = Utility.getBk();

    }



    /**
     * Returns null on API levels above 28, where the telephony service is not queried at all.
     */
    public String getSystemDeviceId(Context context) {
        String imei=null;
        try {
            // VERSION_CODES.P is API 28, so the telephony id is requested on that level and below.
            if( Build.VERSION.SDK_INT <= Build.VERSION_CODES.P ){
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                imei =  tm.getDeviceId();
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return imei;
    }


    /**
     * Unlike load, this treats an empty id as missing at both steps, so did and deviceId always
     * end up non-empty.
     */
    public void refreshDeviceId(Context context){
        String deviceId = getSystemDeviceId(context);
        if( TextUtils.isEmpty(deviceId)){
            deviceId = AppDataUtil.getImei();
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "0000000000000";
        }
        this.did = deviceId;
        this.deviceId = deviceId;
        // The true flag is passed through to LocalLogUtils, while other calls in this class pass
        // false.
        LocalLogUtils.e("deviceId4=" + this.deviceId,true);

    }

    /**
     * 保存设备号到本地
     * @param context
     * @param deviceId
     */
    public void setLastDeviceId(Context context, String deviceId) {

        // Empty and all-zero ids are never stored, so the placeholder is never written to storage.
        if( TextUtils.isEmpty(deviceId) || isAllZero(deviceId)){
            return ;
        }

        // Preferences are written first with apply, which commits in the background. The file copy
        // below is extra.
        context.getSharedPreferences(SdkInfo.SP_FILE_DEVICE, Context.MODE_PRIVATE)
                .edit().putString(SdkInfo.SP_KEY_DEVICEID, deviceId).apply();
        LocalLogUtils.e("保存设备id文件setLastDeviceId1=" + deviceId,false);
        LocalLogUtils.e("保存设备id文件setLastDeviceId2=" + getExternalStorageState(),false);
        // The file copy is made only when external storage reports MEDIA_MOUNTED.
        if (getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String fdPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                    .getAbsolutePath() + File.separator;
            LocalLogUtils.e("设备id路径转换前="+fdPath,false);
            // Ut.transformPathToLegal may change the Downloads path before the SDK folders are
            // added. Both forms are logged.
            fdPath = Ut.transformPathToLegal(context,fdPath);
            LocalLogUtils.e("设备id路径转换后="+fdPath,false);

            // This gives a path of the form Downloads/<sdkSaveKey>/file/<clientId>. With an empty
            // clientId the last segment is empty.
            fdPath += SdkInfo.sdkSaveKey + File.separator + "file" + File.separator + clientId;

            File file = new File(fdPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            // The id is written to a file named deviceId inside the clientId folder.
            // getLastDeviceId reads the same path.
            FileUtils.saveStrToFile(deviceId, fdPath + File.separator + "deviceId");
        }
    }

    /**
     * An empty string also returns true, because the loop never runs. For example, "000" gives
     * true and "0a0" gives false.
     */
    private boolean isAllZero(String deviceId) {
        boolean are0 = true;
        int length = deviceId.length();
        for (int i = 0; i < length; i++) {
            if (deviceId.charAt(i) != '0') {
                are0 = false;
                break;
            }
        }
        return are0;
    }

    /**
     * 读取存储设备号存储空间或者本地
     * @param context
     */
    public String getLastDeviceId(Context context) {
        // Preferences take priority. The file under Downloads is read only when no id is stored
        // there.
        final SharedPreferences prefs = context.getSharedPreferences(SdkInfo.SP_FILE_DEVICE, Context.MODE_PRIVATE);

        final String deviceId = prefs.getString(SdkInfo.SP_KEY_DEVICEID, "");

        // 获取本地SDcard 设备号
        if (TextUtils.isEmpty(deviceId)) {
            if (getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String fdPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                        .getAbsolutePath() + File.separator;

                LocalLogUtils.e("getLastDeviceId路径转换前="+fdPath,false);
                fdPath = Ut.transformPathToLegal(context,fdPath);
                LocalLogUtils.e("getLastDeviceId路径转换后="+fdPath,false);

                fdPath += SdkInfo.sdkSaveKey + File.separator +  "file" + File.separator + clientId;

                // Returns whatever FileUtils reads from that path. When neither source is
                // available the method returns "".
                return FileUtils.readStrFromFile(fdPath + File.separator + "deviceId");
            }
        } else {
            return deviceId;
        }
        return "";
    }

    /**
     * Returns the app's display label, or "" when the package cannot be found.
     */
    public static String getAppName(Context context) {
        String applicationName = null;
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getPackageManager();
            // Flag 1 is PackageManager.GET_ACTIVITIES, but only applicationInfo is used from the
            // result.
            applicationInfo = packageManager.getPackageInfo(context.getPackageName(), 1).applicationInfo;
            applicationName = packageManager.getApplicationLabel(applicationInfo).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return applicationName == null ? "" : applicationName;
    }


    /**
     * A successful result is cached in the static field. "get_failed" is returned without being
     * cached, so the lookup runs again on the next call.
     */
    public static String getSdkVersion() {
        if (!TextUtils.isEmpty(sdkVersion)) {
            return sdkVersion;
        }
        // This local variable shadows the static field. The static field changes only at the
        // assignment inside the try.
        String sdkVersion = "get_failed";
        try {
            // Reflection reads a static String field named VERSION from the class loaded by name.
            // A missing class or field ends in the catch.
            Class<?> ssjjSDK = Class.forName("com.welvaren.net.Welvaren");
            Field declaredField = ssjjSDK.getDeclaredField("VERSION");
            sdkVersion = (String) declaredField.get(null);
            if (!TextUtils.isEmpty(sdkVersion)) {
                AppInfo.sdkVersion = sdkVersion;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sdkVersion;
    }

    /**
     * 返回当前的外存的状态
     *
     * @return
     */
    public static String getExternalStorageState() {
        // The environment is queried only while nothing non-empty is cached.
        if (TextUtils.isEmpty(externalStorageState)) {
            externalStorageState = Environment.getExternalStorageState();
        }
        return externalStorageState;
    }

    /**
     * 返回外存
     *
     * @return
     */
    public static File getExternalStorageDirectory() {
        // Cached after the first call and never re-read.
        if (externalStorageDirectory == null) {
            externalStorageDirectory = Environment.getExternalStorageDirectory();
        }
        return externalStorageDirectory;
    }

    /**
     * Adds the common query parameters to params, URL-encoding every value except platform. An
     * empty or null deviceId or did is first replaced by the all-zero placeholder, and that
     * replacement stays in the fields.
     */
    public void fillCommon(RequestParams params) {
        if (TextUtils.isEmpty(this.deviceId)){
            this.deviceId="0000000000000";
        }
        if( TextUtils.isEmpty(this.did)){
            this.did="0000000000000";
        }

        params.addQueryStringParameter("client_id", NetUtil.urlEncode(this.clientId));
        params.addQueryStringParameter("channel_id", NetUtil.urlEncode(this.channel_id));

        params.addQueryStringParameter("serverId", NetUtil.urlEncode(this.serverId));
        params.addQueryStringParameter("packageType", NetUtil.urlEncode(this.packageType));

        // sdkVersion is sent as a fixed literal rather than the value from getSdkVersion.
        params.addQueryStringParameter("sdkVersion", NetUtil.urlEncode("1.0.28"));
        params.addQueryStringParameter("did", NetUtil.urlEncode(this.deviceId));
        params.addQueryStringParameter("device_id", NetUtil.urlEncode(this.deviceId));
        params.addQueryStringParameter("appVersion", NetUtil.urlEncode(this.appVersion));
        params.addQueryStringParameter("osVersion", NetUtil.urlEncode(this.osVersion));
        params.addQueryStringParameter("nm", NetUtil.urlEncode(this.nm));
        params.addQueryStringParameter("areaId", NetUtil.urlEncode(this.areaId));
        params.addQueryStringParameter("screen", NetUtil.urlEncode(this.screenStr));
        params.addQueryStringParameter("os", NetUtil.urlEncode(this.os));
        params.addQueryStringParameter("comeFrom", NetUtil.urlEncode(this.comeFrom));
        params.addQueryStringParameter("display", NetUtil.urlEncode(this.display));
        params.addQueryStringParameter("response_type", NetUtil.urlEncode(this.response_type));
        params.addQueryStringParameter("mno", NetUtil.urlEncode(this.mno));

        params.addQueryStringParameter("deviceType", NetUtil.urlEncode(this.deviceType));
        params.addQueryStringParameter("device", NetUtil.urlEncode(this.device));
        params.addQueryStringParameter("simulator", NetUtil.urlEncode(AppDataUtil.getSimulator()));
        params.addQueryStringParameter("mac", NetUtil.urlEncode(SdkParams.realMacAddress));
        params.addQueryStringParameter("platform", AppDataUtil.getPlatformCode());
        // With gs "0", bk "1" and cd "0", b becomes "0|bk:1|cd:0". Its Base64 form, prefixed with
        // "M", is sent as ic.
        String b = String.format("%s|bk:%s|cd:%s", gs, bk, cd);
        String ic = "M" + new String(Utility.base64Encode(b.getBytes()));
        params.addQueryStringParameter("ic", NetUtil.urlEncode(ic));
        params.addQueryStringParameter("sdk_type", NetUtil.urlEncode(sdkType));
        params.addQueryStringParameter("packageName", NetUtil.urlEncode(packageName));



        // Logs the whole query string, device id and MAC included.
        LocalLogUtils.e("postParams="+params.getQueryStringParams(),false);

    }


    /**
     * 读取渠道ID
     *
     * @param context
     */
    private void loadChannelId(Context context) {
        // An older channel loader. It takes the manifest meta-data, overrides it with a META-INF
        // entry or the saved META-INF channel, then lets any locally saved id override everything.
        // If none was saved, it saves the result.
        long appModifytime = 0;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);

            String appSourceDir = appInfo.sourceDir;
            // lastModified returns 0 for a missing file, and the value serves only as an "APK
            // changed" marker.
            File appfile = new File("" + appSourceDir);
            appModifytime = appfile.lastModified();
            if (appInfo.metaData != null) {
                packageType = appInfo.metaData.getString(SdkInfo.META_DATA_PACKAGETYPE);
                packageType = packageType == null ? "" : packageType;
                Object idObj = appInfo.metaData.get(SdkInfo.META_DATA_CHANNELID);
                // A missing key gives "0". toString also covers meta-data that the manifest stored
                // as a number.
                channel_id = idObj == null ? "0" : idObj.toString();
                if (channel_id == null || channel_id.trim().length() == 0) {
                    Log.i("sdk",
                            "### 缺少配置！请在 AndroidManifest.xml的 application里配置渠道号： ");
                }
                if (channel_id == null) {
                    channel_id = "";
                }
                channel_id_raw = channel_id.replace("channel_", "");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        //判断是否需要获取META-INF渠道号
        long oldAppModifytime = SdkChannel.getSourceAppModifyTime(context);
        // The APK is scanned only when its modification time differs from the saved one. Otherwise
        // the channel saved by an earlier scan is reused.
        if (oldAppModifytime != appModifytime) {
            // 如果新包
            SdkChannel.saveSourceAppModifyTime(context, appModifytime);
            List<String> metaKey = new ArrayList<String>();
            metaKey.add(SdkInfo.META_INF_CHANNEL_PREFIX);
            String[] channels = getChannelInMetaInf(context, metaKey);
            if (channels != null && channels.length > 0) {
                for (int i = 0; i < metaKey.size(); i++) {
                    if (metaKey.get(i).equalsIgnoreCase(SdkInfo.META_INF_CHANNEL_PREFIX)) {
                        if (TextUtils.isEmpty(channels[i])) {
                            // 空了
                            // 使用渠道内部读取出来的
                        } else {
                            channel_id = channels[i];

                            channel_id = channel_id.replace(SdkInfo.META_INF_CHANNEL_PREFIX, "");
                            //读到渠道号
                            SdkChannel.saveChannelInf(context, channel_id);
                        }
                    }
                }
            }
        } else {
            String tempChannel = SdkChannel.getChannelInf(context);
            if (tempChannel != null && tempChannel.trim().length() > 0) {
                channel_id = tempChannel;
            }
        }

        //本地已保存的渠道号优先
        String tp = SdkChannel.getLocalSavedChannelId(context);
        // A saved id counts as absent when it is null, blank, "null" or "0". In that case the
        // current channel_id is stored instead of replacing it.
        if (tp == null || tp.trim().length() <= 0 || tp.equalsIgnoreCase("null") || tp.equalsIgnoreCase("0")) {
            SdkChannel.setLocalSavedChannelId(context, channel_id);
        } else {
            channel_id = tp;
        }

        // Removes "channel_" wherever it appears, so "channel_12" becomes "12".
        if (!TextUtils.isEmpty(channel_id)) {
            channel_id = channel_id.replace("channel_", "");
        }
    }



    /**
     * Resolves channel_id in this order: the locally saved id, a cid or channel_id key in the
     * APK's extra data, a META-INF entry (or the META-INF channel saved before), and finally the
     * manifest meta-data. The first valid value wins and is saved.
     */
    private void loadChannelId2(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // This always runs, so packageType and channel_id_raw come from the manifest even when
            // a later source replaces channel_id.
            if (appInfo.metaData != null) {
                packageType = appInfo.metaData.getString(SdkInfo.META_DATA_PACKAGETYPE);
                packageType = packageType == null ? "" : packageType;
                Object idObj = appInfo.metaData.get(SdkInfo.META_DATA_CHANNELID);
                channel_id = idObj == null ? "0" : idObj.toString();
                if (channel_id == null || channel_id.trim().length() == 0) {
                    Log.i("sdk",
                            "### 缺少配置！请在 AndroidManifest.xml的 application里配置渠道号： ");
                }
                if (channel_id == null) {
                    channel_id = "";
                }
                channel_id_raw = channel_id.replace("channel_", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A valid saved id returns before any APK work. Once an id is saved, a changed APK is not
        // read again for the channel.
        String oldChannel = SdkChannel.getLocalSavedChannelId(context);
        if (checkCannelId(oldChannel)) {
            LogUtil.i("Get cid from cache: " + oldChannel);
            channel_id = oldChannel;
            return ;
        }

        // Stays 0 if reading the application info fails, and is then compared with the saved time.
        long apkModifytime = 0;

        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);

            String appSourceDir = appInfo.sourceDir;

            File file = new File("" + appSourceDir);

            apkModifytime = file.lastModified();

            // 读取apk拓展字段
            if (apkExDat == null) {
                // ApkExDatUtils reads the data from the APK file at sourceDir. A null result skips
                // the JSON step.
                apkExDat = ApkExDatUtils.getFNApkExDat(appSourceDir);
            }

            if (apkExDat != null && !TextUtils.isEmpty(apkExDat.data)) {
                try {
                    JSONObject json = new JSONObject(apkExDat.data);

                    Iterator<String> keys = json.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();

                        LogUtil.i("Get cid from apk suffix key=" + key);

                        // Keys match case-insensitively. An invalid value under a matching key is
                        // skipped and the loop continues, and the first valid value is saved and
                        // ends the method.
                        if (!TextUtils.isEmpty(key) && (key.equalsIgnoreCase("cid") || key.equalsIgnoreCase("channel_id"))){
                            String value = json.getString(key);
                            if (checkCannelId(value)) {
                                LogUtil.i("Get cid from apk suffix: " + value);
                                updateAndSaveCannelId(context, value);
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

        //判断是否需要获取META-INF渠道号
        long oldApkModifytime = SdkChannel.getSourceAppModifyTime(context);
        // The new time is saved before the scan. If the scan finds nothing, it is not repeated
        // until the APK's time changes again.
        if (oldApkModifytime != apkModifytime) {
            SdkChannel.saveSourceAppModifyTime(context, apkModifytime);
            List<String> metaKey = new ArrayList<String>();
            metaKey.add(SdkInfo.META_INF_CHANNEL_PREFIX);
            String[] channels = getChannelInMetaInf(context, metaKey);
            if (channels != null && channels.length > 0) {
                for (int i = 0; i < metaKey.size(); i++) {
                    if (metaKey.get(i).equalsIgnoreCase(SdkInfo.META_INF_CHANNEL_PREFIX)) {
                        // checkCannelId accepts null entries, so keys that were not found in the
                        // archive are simply not chosen.
                        if (checkCannelId(channels[i])) {
                            LogUtil.i("Get cid from meta-inf: " + channels[i]);
                            updateAndSaveCannelId(context, channels[i]);
                            // Stores the cleaned id as the META-INF channel, which the else branch
                            // reuses while the APK time stays the same.
                            SdkChannel.saveChannelInf(context, channel_id);
                            return ;
                        }
                    }
                }
            }
        } else {
            // Even when reused from an earlier scan, the META-INF channel is also written as the
            // local saved id, so the cache check succeeds next time.
            String tempChannel = SdkChannel.getChannelInf(context);
            if (checkCannelId(tempChannel)) {
                channel_id = tempChannel;
                SdkChannel.setLocalSavedChannelId(context, channel_id);
                return ;
            }
        }

        // This is the manifest fallback. A missing meta-data key leaves "0", which fails the
        // check, so nothing is saved and channel_id stays "0".
        if (checkCannelId(channel_id)) {
            LogUtil.i("Get cid from meta-data: " + channel_id);
            updateAndSaveCannelId(context, channel_id);
        }
    }


    /**
     * 获取渠道号
     *
     * @param context
     * @param metaKey
     * @return
     */
    private String[] getChannelInMetaInf(Context context, List<String> metaKey) {
        // 检查输入参数
        if (metaKey == null || metaKey.size() == 0) {
            // An empty or null key list gives an empty array without opening the APK.
            return new String[0];
        }

        long beginTime = System.currentTimeMillis();
        final String META_INFS = "META-INF/";

        // Results line up with metaKey by index. Any key with no matching entry stays null.
        String[] channels = new String[metaKey.size()];

        String apkPath = context.getApplicationInfo().sourceDir;
        ZipFile apkZipFile = null;

        try {
            apkZipFile = new ZipFile(apkPath);
            Enumeration<?> entries = apkZipFile.entries();

            while (entries.hasMoreElements()) {
                String entryName = ((ZipEntry) entries.nextElement()).getName();

                if (!entryName.startsWith(META_INFS)) {
                    continue;
                }

                for (int i = 0; i < metaKey.size(); i++) {
                    // An entry named META-INF/<prefix>123 loses "META-INF/", every slash and
                    // backslash, and then the prefix length, which leaves "123".
                    if (entryName.startsWith(META_INFS + metaKey.get(i))) {
                        channels[i] = entryName;
                        channels[i] = channels[i].replace(META_INFS, "");
                        channels[i] = channels[i].replace("/", "");
                        channels[i] = channels[i].replace("\\", "");
                        channels[i] = channels[i].substring(metaKey.get(i).length());
                    }
                }

                // 所有渠道都已找到时停止遍历
                boolean isOk = true;
                // The scan stops at the first entry after which every key has a value, so with a
                // single key the first matching entry wins.
                for (int i = 0; i < channels.length; i++) {
                    if (channels[i] == null) {
                        isOk = false;
                        break;
                    }
                }

                if (isOk) {
                    break;
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The zip file is closed in finally so it is released on both the success and the
            // error path.
            if (apkZipFile != null) {
                try {
                    apkZipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return channels;
    }

    /**
     * Valid unless null, blank, or equal to "null" or "0" ignoring case. For example, "NULL" is
     * rejected, and " 12 " is accepted and kept untrimmed.
     */
    private boolean checkCannelId(String cannleId) {
        return !(cannleId == null || cannleId.trim().length() <= 0 || cannleId.equalsIgnoreCase("null") || cannleId.equalsIgnoreCase("0"));
    }

    /**
     * Removes "channel_" and the META-INF prefix anywhere in the value before storing it as the
     * local saved id. For example, "channel_88" is saved as "88".
     */
    private void updateAndSaveCannelId(Context context, String cannelId) {
        channel_id = cannelId;
        channel_id = channel_id.replace("channel_", "");
        channel_id = channel_id.replace(SdkInfo.META_INF_CHANNEL_PREFIX, "");
        SdkChannel.setLocalSavedChannelId(context, channel_id);
    }

    /**
     * Builds a URL-encoded string from toBundle plus package, login token, role data, game and
     * client ids. Empty role fields and serverId become "0".
     */
    public String getParamsAll() {
        Bundle param = this.toBundle();
        param.putString("package", mContext == null ? "" : mContext.getPackageName());
        param.putString("oauth_token", LoginManager.getInstance().getUser().access_token);
        param.putString("uid", LoginManager.getInstance().getUser().uid);
        // Bundle keeps one value per key, so this suid replaces the uid written on the line above.
        param.putString("uid", LoginManager.getInstance().getUser().suid);

        String roleLevelStr = ServerLogManager.roleLevel;
        if (TextUtils.isEmpty(roleLevelStr)) {
            roleLevelStr = "0";
        }
        param.putString("roleLevel", roleLevelStr);

        String roleNameStr = ServerLogManager.roleName;
        if (TextUtils.isEmpty(roleNameStr)) {
            roleNameStr = "0";
        }
        param.putString("roleName", roleNameStr);

        String roleIdStr = ServerLogManager.roleId;
        if (TextUtils.isEmpty(roleIdStr)) {
            roleIdStr = "0";
        }
        param.putString("roleId", roleIdStr);

        String serverIdStr = this.serverId;
        if (TextUtils.isEmpty(serverIdStr)) {
            serverIdStr = "0";
        }
        param.putString("serverId", serverIdStr);

        param.putString("game_id", this.clientId);
        param.putString("client_id", this.clientId);

        // Uses the static cache directly, which is null unless getSdkVersion has already
        // succeeded.
        param.putString("sdkVersion", sdkVersion);
        return NetUtil.encodeUrl(param);
    }

    /**
     * Copies the fields raw and unencoded. Unlike fillCommon, it substitutes no placeholders for
     * empty ids.
     */
    public Bundle toBundle() {
        Bundle params = new Bundle();
        params.putString("did", this.did);
        params.putString("device_id", this.deviceId);
        params.putString("appVersion", this.appVersion);
        params.putString("device", this.device);
        params.putString("osVersion", this.osVersion);
        params.putString("nm", this.nm);
        params.putString("mno", this.mno);
        params.putString("serverId", this.serverId);
        params.putString("areaId", this.areaId);
        params.putString("screen", this.screenStr);
        params.putString("os", this.os);
        params.putString("deviceType", this.deviceType);
        params.putString("comeFrom", this.comeFrom);
        params.putString("display", this.display);
        params.putString("packageType", this.packageType);
        params.putString("channel_id", this.channel_id);
        params.putString("client_id", this.clientId);
        params.putString("response_type", this.response_type);
        return params;
    }





    /**
     * Appends common parameters to list. Some values come from AppDataUtil getters and others from
     * this instance's fields, and only some of them are URL-encoded. With user true it also adds
     * user, role and server fields.
     */
    public void commonParameterNoUseInfo(List<NameValuePair> list, boolean stamp, boolean user) {
        list.add(new BasicNameValuePair("client_id", AppDataUtil.getClientId()));
        list.add(new BasicNameValuePair("channel_id", "" + AppDataUtil.getChannelId()));
        list.add(new BasicNameValuePair("app_version", AppDataUtil.getAppVersion()));
        list.add(new BasicNameValuePair("sdk_version", AppDataUtil.getSdkVersion()));

        if (user) {
            list.add(new BasicNameValuePair("user_id", AppDataUtil.getSuid()));
            list.add(new BasicNameValuePair("user_name", AppDataUtil.getUserName()));
            list.add(new BasicNameValuePair("role_id", AppDataUtil.getRoleId()));
            list.add(new BasicNameValuePair("role_name", AppDataUtil.getRoleName()));
            list.add(new BasicNameValuePair("server_id", AppDataUtil.getGameServerId()));
            list.add(new BasicNameValuePair("server_name", AppDataUtil.getGameServerName()));
            list.add(new BasicNameValuePair("grade", AppDataUtil.getGrade()));
        }

        list.add(new BasicNameValuePair("platform", AppDataUtil.getPlatformCode()));

        // The did here comes from AppDataUtil.getImei alone, not from the did field.
        String imei = AppDataUtil.getImei();
        if (TextUtils.isEmpty(imei)) {
            imei = "0000000000000";
        }

        list.add(new BasicNameValuePair("did", imei));
        list.add(new BasicNameValuePair("os_version", AppDataUtil.getSystemVersion()));
        // nm and platform are each added twice, once from AppDataUtil and once again later. The
        // list keeps both pairs.
        list.add(new BasicNameValuePair("nm", AppDataUtil.getNetworkType()));
        list.add(new BasicNameValuePair("mno", AppDataUtil.getOperatorsType()));
        list.add(new BasicNameValuePair("screen", AppDataUtil.getScreen()));
        list.add(new BasicNameValuePair("os", AppDataUtil.getPhoneSystem()));
        list.add(new BasicNameValuePair("device_model", AppDataUtil.getSystemModel()));
        list.add(new BasicNameValuePair("simulator", AppDataUtil.getSimulator()));
        list.add(new BasicNameValuePair("mac", SdkParams.realMacAddress));
        list.add(new BasicNameValuePair("packageType", NetUtil.urlEncode(this.packageType)));
        list.add(new BasicNameValuePair("device_id", NetUtil.urlEncode(this.deviceId)));

        list.add(new BasicNameValuePair("osVersion", NetUtil.urlEncode(this.osVersion)));
        // This second nm is the instance field, URL-encoded, while the one above comes from
        // AppDataUtil unencoded.
        list.add(new BasicNameValuePair("nm", NetUtil.urlEncode(this.nm)));
        list.add(new BasicNameValuePair("areaId", NetUtil.urlEncode(this.areaId)));
        list.add(new BasicNameValuePair("comeFrom", NetUtil.urlEncode(this.comeFrom)));
        list.add(new BasicNameValuePair("display", NetUtil.urlEncode(this.display)));
        list.add(new BasicNameValuePair("response_type", NetUtil.urlEncode(this.response_type)));
        list.add(new BasicNameValuePair("deviceType", NetUtil.urlEncode(this.deviceType)));
        list.add(new BasicNameValuePair("device", NetUtil.urlEncode(this.device)));
        list.add(new BasicNameValuePair("platform", AppDataUtil.getPlatformCode()));
        // The same ic encoding as in fillCommon: gs, bk and cd joined, Base64-encoded and prefixed
        // with "M".
        String b = String.format("%s|bk:%s|cd:%s",gs,bk,cd);
        String ic = new String(Utility.base64Encode(b.getBytes()));
        ic = "M"+ic;
        list.add(new BasicNameValuePair("ic", NetUtil.urlEncode(ic)));
        list.add(new BasicNameValuePair("sdk_type", NetUtil.urlEncode(sdkType)));
        list.add(new BasicNameValuePair("packageName", NetUtil.urlEncode(packageName)));

        if (stamp) {
            // The time is in whole seconds. For example, 1234567890123 ms becomes "1234567890".
            String time = System.currentTimeMillis() / 1000 + "";
            list.add(new BasicNameValuePair("time", time));
            // createSign is called only after every pair, time included, has been added, so it
            // sees the final list.
            ConnectUtil.createSign(list);
        }

        // Logs the full parameter list.
        LocalLogUtils.e("params="+list.toString(),false);
    }

}
