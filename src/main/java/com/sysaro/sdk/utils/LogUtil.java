/*
 * Decides once, at class load, whether SDK debug logging and toasts are on, by checking external
 * storage for marker files named after SdkInfo.sdkSaveKey. The i and e methods write to logcat
 * only while isLog is set, and toast shows only while isToast is set. toastSdkInfo gathers AppInfo
 * fields into a report. openLog can change logging later, but the toast flags stay fixed after
 * load.
 */
package com.sysaro.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.SdkInfo;
import com.sysaro.sdk.log.LocalLog.LocalLogUtils;
import com.sysaro.sdk.model.AppInfo;
import com.welvaren.common.compatible.Ut;

import java.io.File;

public class LogUtil {
    /**
     * All four flags start false, so if storage is not mounted or the lookup throws, logging and
     * toasts stay off.
     */
    private static boolean isLog, isSDLog, isToast, isToastSdkInfo;

    static {
        try {
            if (AppInfo.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                String path = AppInfo.getExternalStorageDirectory()
                        .getAbsolutePath()
                        + "/";
                LocalLogUtils.e(
                        "LogUtil路径转换前=" + path,
                        false);
                // 转换调试log路径
                path = Ut.transformPathToLegal(FTYXSDK.getInstance().getActivity(), path);
                LocalLogUtils.e(
                        "LogUtil路径转换后=" + path,
                        false);
                // The marker files are checked only in this static block, so a file created later
                // is not seen until the class is loaded again.
                isSDLog = new File(path + File.separator + SdkInfo.sdkSaveKey
                        + ".debug").exists();

                // 存在.info文件时显示sdk信息
                isToastSdkInfo = new File(path + File.separator + SdkInfo.sdkSaveKey
                        + ".info").exists();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The .debug marker drives logging, while the .info marker drives both plain toasts and
        // the info report.
        isLog = isSDLog;
        isToast = isToastSdkInfo;
    }

    public static void openLog(boolean open) {
        isLog = open;
    }

    /**
     * 打印信息
     */
    public static void i(String tag, String msg) {
        if (isLog) {
            // Appending "" turns a null msg or tag into the text "null" instead of failing. Each
            // newline then gets the "sdk: " prefix so every logcat line is tagged: "a\nb" is
            // logged as "sdk: a\nsdk: b".
            msg += "";
            tag += "";
            msg = ("" + msg).replace("\n", "\n" + "sdk: ");

            Log.i(tag, "sdk: " + msg);
        }
    }

    public static void i(String msg) {
        i("sdk", msg);
    }

    /**
     * 打印错误
     */
    public static void e(String tag, String msg) {
        if (isLog) {
            msg += "";
            tag += "";
            msg = ("" + msg).replace("\n", "\n" + "sdk: ");
            // Unlike i, the tag itself is also prefixed with "sdk: ".
            Log.e("sdk: " + tag, "sdk: " + msg);
        }

    }

    public static void toast(Context context, String msg) {
        if (isToast) {
            Toast.makeText(context, msg + "", Toast.LENGTH_SHORT).show();
        }
    }

    public static void toastSdkInfo(final Context context) {

        if (!isToastSdkInfo) {
            return;
        }

        AppInfo app = AppInfo.getDefault(context);

        StringBuilder msg = new StringBuilder();
        StringBuilder title = new StringBuilder();
        title.append(app.appName);

        msg.append("user_sdk_version: ").append(AppInfo.getSdkVersion());
        msg.append("\nbase_version: ").append("1.0.28");
        msg.append("\nclient_id: ").append(app.clientId);
        msg.append("\nserver_id: ").append(app.serverId);
        msg.append("\nchannel_id: ").append(app.channel_id);
        msg.append("\nchannelIdRaw: ").append(app.channel_id_raw);
        msg.append("\nnet_type: ").append(app.nm);
        msg.append("\nmno: ").append(app.mno);

        msg.append("\ndid: ").append(app.did);
        msg.append("\npkg: ").append(context.getPackageName());
        msg.append("\ndevice: ").append(app.device);
        msg.append("\nscreen: ").append(app.screenStr);
        msg.append("\napp_version: ").append(app.appVersion);
        msg.append("\nos_version: ").append(app.osVersion);

        // Only an Activity context is used for the dialog. Any other context gets the report
        // through toastClear instead.
        if (context instanceof Activity) {
            MsgUtil.showDialog(context, title.toString(), msg.toString());
        } else {
            MsgUtil.toastClear(context, msg.toString());
        }
    }

    /**
     * 打印接口url和参数
     */
    public static void toLogE(String url, String data) {
        // Writes regardless of isLog, so the url and params always reach logcat.
        Log.e("接口url：", url);
        Log.e("接口参数params：", data);
    }
}
