/*
 * Stores per-user values in SharedPreferences, in a file named from AppDataUtil.getAppProcessName,
 * "sdk_state" and the current user name, so each process and user keeps a separate set. Every call
 * resolves the user name again through LoginManager's user manager and falls back to "user" when
 * that lookup throws. Writes use commit and block until saved. The bind-phone methods share the
 * keys "photo" and "isBind": setBindPhotoOfSP writes both together, and the two getters read them
 * separately.
 */
package com.sysaro.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.sysaro.sdk.log.LocalLog.LocalLogUtils;
import com.sysaro.sdk.login.LoginManager;
import com.sysaro.sdk.login.model.UserManager;

public class UserUtil {

    private static final String TAG = "UserUtil";

    private static final String SPName = "sdk_state";

    /**
     * 存储键值对数据到对应用户的SP文件中
     *
     * @param key     键
     * @param value   值
     */
    public static void setOfSP(Context context, String key, String value) {
        // For process name app and user u1 the file is "appsdk_stateu1"; any other user name opens
        // a different file.
        String userName = getUserNameOfSP();
        SharedPreferences sharedPreferences = context.getSharedPreferences(AppDataUtil.getAppProcessName(context) + SPName + userName, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();

    }

    /**
     * 获取对应用户对应键的值
     *
     * @param key     键
     */
    public static String getOfSP(Context context, String key) {
        String userName = getUserNameOfSP();
        SharedPreferences sharedPreferences = context.getSharedPreferences(AppDataUtil.getAppProcessName(context) + SPName + userName, Activity.MODE_PRIVATE);
        // A missing key gives the string "null", not a null reference, so callers compare against
        // that text.
        return sharedPreferences.getString(key, "null");
    }

    /**
     * 获取当前用户名称
     */
    public static String getUserNameOfSP() {
        String userName = "user";
        try {
            // Any exception, such as a NullPointerException from a null getUserFromPref result,
            // leaves "user". A stored null username becomes "null" in the file name.
            userName = LoginManager.getInstance().mUserManager.getUserFromPref(UserManager.TYPE_NORMAL).username;
        } catch (Exception e) {
            LocalLogUtils.e(e.toString(), true);
        }
        return userName;
    }

    /**
     * 储存绑定的手机号
     *
     * @param phoneNum 手机号
     * @param isBind   是否已绑定
     */
    public static void setBindPhotoOfSP(Context context, String phoneNum, boolean isBind) {
        String userName = getUserNameOfSP();
        SharedPreferences sharedPreferences = context.getSharedPreferences(AppDataUtil.getAppProcessName(context) + SPName + userName, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Both values go into one commit, so they are saved together.
        editor.putString("photo", phoneNum);
        editor.putBoolean("isBind", isBind);
        editor.commit();
    }

    /**
     * 获取是否绑定手机号
     */
    public static boolean getBindPhotoOfSP(Context context) {
        String userName = getUserNameOfSP();
        SharedPreferences sharedPreferences = context.getSharedPreferences(AppDataUtil.getAppProcessName(context) + SPName + userName, Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean("isBind", false);
    }

    /**
     * 获取绑定的手机号
     */
    public static String getBindPhotoNumOfSP(Context context) {
        String userName = getUserNameOfSP();
        SharedPreferences sharedPreferences = context.getSharedPreferences(AppDataUtil.getAppProcessName(context) + SPName + userName, Activity.MODE_PRIVATE);
        // Defaults to an empty string, unlike the "null" text that getOfSP returns.
        return sharedPreferences.getString("photo", "");
    }

    /**
     * 设置实名认证
     */
    public static void setRealNameOfSP(Context context, boolean isRealName) {
        String userName = getUserNameOfSP();
        SharedPreferences sharedPreferences = context.getSharedPreferences(AppDataUtil.getAppProcessName(context) + SPName + userName, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isRealName", isRealName);
        editor.commit();
    }

    /**
     * 获取是否实名认证
     */
    public static boolean getRealNameOfSP(Context context) {
        String userName = getUserNameOfSP();
        SharedPreferences sharedPreferences = context.getSharedPreferences(AppDataUtil.getAppProcessName(context) + SPName + userName, Activity.MODE_PRIVATE);
        // Returns false when setRealNameOfSP has not run for this user.
        return sharedPreferences.getBoolean("isRealName", false);
    }
}
