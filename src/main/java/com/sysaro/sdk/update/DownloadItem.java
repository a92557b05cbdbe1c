/*
 * Holds one update offer from the server. parse builds it from a JSON reply and sets its local APK
 * path, isAvailable and canUpdate decide whether it is usable and newer than the installed app,
 * and saveItem, readItem and clearItem keep it in a named private SharedPreferences file under
 * fixed keys. saveItem and readItem must use the same key names for a stored item to read back
 * intact.
 */
package com.sysaro.sdk.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import com.sysaro.sdk.utils.Utility;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载项
 */
public class DownloadItem implements Serializable {
    /**
     * 服务器返回的文件信息
     */
    String  serverVersionCode = null;
    String  downloadUrl       = null;
    String  localFile         = null;
    boolean forceUpdate       = true;
    String  updateDesc        = null;
    int fileSize = 0; // 字节长度

    /**
     * 当前文件包情况
     */
    String currApkPatch     = null;
    String mClientId        = null;

    /**
     * Returns null when the text lacks "versionCode" or when any required key is missing or has
     * the wrong type. versionCode, updateDesc, downloadUrl, forceUpdate and hasPatch must all be
     * present, while packageSize is optional and defaults to 0.
     */
    static DownloadItem parse(String json, String currApkPatch, String clientId) {
        if (!json.contains("versionCode")) {
            return null;
        }
        try {
            DownloadItem item = new DownloadItem();
            item.currApkPatch = currApkPatch;
            item.mClientId = clientId;
            JSONObject obj = new JSONObject(json);
            item.serverVersionCode = obj.getString("versionCode");
            item.updateDesc  = obj.getString("updateDesc");
            item.fileSize = obj.has("packageSize") ? obj.getInt("packageSize") : 0;
            item.downloadUrl = obj.getString("downloadUrl");
            // Only the string "1" turns forced update on; "0", "true" or anything else gives
            // false, replacing the field's default of true.
            item.forceUpdate = "1".equalsIgnoreCase(obj.getString("forceUpdate"));
            obj.getString("hasPatch");

            // A blank description, or the literal text "null", is replaced by a fixed default
            // message.
            if (item.updateDesc == null || item.updateDesc.trim().length() == 0
                    || "null".equalsIgnoreCase(item.updateDesc)) {
                item.updateDesc = "亲，由于添加了新的功能，需要下载新的包才能使用哦~";
            }
            // Computed only after downloadUrl and mClientId are set, because the file name is
            // derived from both.
            item.localFile = DownloadUtil.getFullPathSaveFile(item);
            return item;
        } catch (JSONException e) {
            Log.d("", "update: parse err");
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 是否可用
     */
    boolean isAvailable() {
        // A server version of "0" means no update is offered, whatever the URL.
        if ("0".equalsIgnoreCase(serverVersionCode))
            return false;
        return downloadUrl != null && downloadUrl.trim().length() != 0 && !"null".equals(downloadUrl);
    }

    /**
     * 是否可以更新
     */
    boolean canUpdate(Context context) {
        try {
            String appVersionSdk = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
            appVersionSdk = appVersionSdk.trim();

            // Returns true only when Utility.cmpVersion gives a positive value for the server
            // version against the installed versionName; a missing package falls through to false.
            return Utility.cmpVersion(serverVersionCode, appVersionSdk) > 0;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return false;
    }
    
    /**
     * 保存对象
     */
    public static void saveItem(Context context, String filename, DownloadItem item) {
        // Mode 0 is MODE_PRIVATE; commit writes synchronously before returning.
        SharedPreferences.Editor edit = context.getSharedPreferences(filename, 0).edit();
        edit.putString("serverVersionCode", item.serverVersionCode);
        edit.putString("downloadUrl", item.downloadUrl);
        edit.putString("localFile", item.localFile);
        edit.putBoolean("forceUpdate", item.forceUpdate);
        edit.putString("updateDesc", item.updateDesc);
        edit.putInt("fileSize", item.fileSize);
        edit.putString("currApkPatch", item.currApkPatch);
        edit.putString("mClientId", item.mClientId);
        edit.commit();
    }
    /**
     * 读取一个下载项
     */
    public static DownloadItem readItem(Context context, String filename) {
        // Never returns null. With nothing stored, the fields come back as null, forceUpdate true
        // and fileSize 0, the same as a fresh object, so callers must check fields such as
        // downloadUrl.
        DownloadItem item = new DownloadItem();
        SharedPreferences sp = context.getSharedPreferences(filename, 0);
        item.serverVersionCode = sp.getString("serverVersionCode", null);
        item.downloadUrl = sp.getString("downloadUrl", null);
        item.localFile = sp.getString("localFile", null);
        item.forceUpdate = sp.getBoolean("forceUpdate", true);
        item.updateDesc = sp.getString("updateDesc", null);
        item.fileSize = sp.getInt("fileSize", 0);
        item.currApkPatch = sp.getString("currApkPatch", null);
        item.mClientId = sp.getString("mClientId", null);
        return item;
    }
    
    /**
     * 清除一个属性对象
     */
    public static void clearItem(Context context, String filename) {
        context.getSharedPreferences(filename, 0).edit().clear().commit();
    }
}
