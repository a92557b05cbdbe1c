/*
 * Helper routines for the update download. They derive the final and temporary APK paths from a
 * hash of client id and URL, hand a finished download to the system installer, and format byte
 * counts and remaining time for display. installApk first moves the ".apk.temp" file to the ".apk"
 * name, so downloads go to getFullPathSaveTempFile and installation reads from
 * getFullPathSaveFile.
 */
package com.sysaro.sdk.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.text.TextUtils;
import android.widget.Toast;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.log.LocalLog.LocalLogUtils;
import com.sysaro.sdk.model.AppInfo;
import com.sysaro.sdk.utils.Utility;
import com.welvaren.common.compatible.Ut;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 与下载相关的工具方法
 */
public class DownloadUtil {
    /**
     * 安装apk
     */
    public static void installApk(Context context, DownloadItem item) {
        if (item == null) {
            return;
        }
        // The rename result is ignored and the existence check below decides instead. An earlier
        // completed ".apk" at the same path is therefore still installed even when no temp file
        // exists.
        File apkFile = new File(DownloadUtil.getFullPathSaveTempFile(item));
        File newFile = new File(DownloadUtil.getFullPathSaveFile(item));
        apkFile.renameTo(newFile);
        apkFile = new File(DownloadUtil.getFullPathSaveFile(item));
        if (!apkFile.exists()) {
            Toast.makeText(context, "安装文件不存在！", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // Android 7.0+ 重置VmPolicy，以便用file:// Uri打开安装包
            if (Build.VERSION.SDK_INT >= 24) {
                StrictMode.VmPolicy.Builder l_vmBuilder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(l_vmBuilder.build());
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri data = Uri.parse("file://" + apkFile.getAbsolutePath());
            intent.setDataAndType(data, "application/vnd.android.package-archive");
            context.startActivity(intent);
        }catch(Exception e){
            e.printStackTrace();
            // Any failure to start the installer ends up here, for example when no activity
            // handles the intent.
            onInstallFailure(context,apkFile.getAbsolutePath());
        }
    }

    /**
     * With external storage unmounted, only a generic message is shown. Otherwise the file path is
     * shown relative to the storage root, so the user can find the file and install it by hand.
     */
    private static void onInstallFailure(Context context, String filePath) {
        String sdState = Environment.getExternalStorageState();
        if (!sdState.equals(Environment.MEDIA_MOUNTED)){ // 如果SD卡未挂载
            Toast.makeText(context, "打开安装失败。您可以咨询客服，或到官网上下载新版游戏包~", Toast.LENGTH_LONG).show();

            return;
        }
        if(!TextUtils.isEmpty(filePath)){
            String dirRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
            LocalLogUtils.e("游戏包路径转换前=" + dirRoot, false);
            dirRoot = Ut.transformPathToLegal(context,dirRoot);
            LocalLogUtils.e("游戏包路径转换后=" + dirRoot, false);
            Toast.makeText(context, "打开安装失败。"
                    + "您可以到SD卡目录下:\n" + filePath.replace(dirRoot, "") + " 安装新版游戏包~",
                    Toast.LENGTH_LONG).show();
        }
    }


    /**
     * 获取保存文件名
     */
    public static String getDownloadName(DownloadItem item) {
        // The same client id and URL always give the same name, so the final and temporary files
        // for one offer match, and a repeat download reuses the same path.
        return Utility.md5(item.mClientId + "_" + item.downloadUrl);
    }


    /**
     * 获取保存文件的全路径
     */
    public static String getFullPathSaveFile(DownloadItem item) {
        String path = AppInfo.getExternalStorageDirectory().getAbsolutePath();
        LocalLogUtils.e("getFullPathSaveFile路径转换前=" + path, false);
        // Uses the SDK's current activity as the context for the path conversion.
        path = Ut.transformPathToLegal(FTYXSDK.getInstance().getActivity(), path);
        LocalLogUtils.e("getFullPathSaveFile路径转换后=" + path, false);
        return path + "/" + getDownloadName(item) + ".apk";
    }

    /**
     * 获取保存临时文件的全路径
     */
    public static String getFullPathSaveTempFile(DownloadItem item) {
        String path = AppInfo.getExternalStorageDirectory().getAbsolutePath();
        LocalLogUtils.e("getFullPathSaveTempFile路径转换前=" + path, false);
        path = Ut.transformPathToLegal(FTYXSDK.getInstance().getActivity(), path);
        LocalLogUtils.e("getFullPathSaveTempFilee路径转换后=" + path, false);
        return path + "/" + getDownloadName(item) + ".apk.temp";
    }

    /**
     * 获取文件字节长度的显示文字 : xxxB\ xxKB\ x.xxMB
     */
    public static String getSizeStr(long len) {
        // kb is truncated. 5,000,000 bytes gives 4882 KB, which is above 1024, so the result is
        // "4.77MB". Exactly 1,048,576 bytes gives 1024, which is not above 1024, so the result is
        // "1024KB". 500 bytes gives 0 KB, so the result is "500B".
        int kb = (int) (len / 1024);
        if (kb > 1024) {
            return String.format("%.2fMB", kb / 1024.0f);
        } else if (kb > 0) {
            return kb + "KB";
        } else {
            return len + "B";
        }
    }

    /**
     * 获取剩余时间字符串
     */
    public static String getTimeLeftStr(long time_ms) {
        // Relies on lenient parsing to carry seconds over into minutes and hours. 125000 ms gives
        // "00:00:125", which is read as 00:02:05 and formatted back as "00:02:05". The time zone
        // cancels out because parse and format use the same formatter.
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
        int sec = (int) (time_ms / 1000);
        String time_1970 = "00:00:" + sec;
        Date t = null;
        try {
            t = df.parse(time_1970);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return df.format(t);
    }

}
