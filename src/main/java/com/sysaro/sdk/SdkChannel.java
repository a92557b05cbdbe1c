/*
 * Keeps channel data in one private SharedPreferences file named by SdkInfo.SP_FILE_CHANNEL.
 * setChannelId stores a valid id twice: under a raw key that each call overwrites, and under a
 * main key written only while it reads empty, so the first valid id sticks. Readers treat blank
 * text or the word "null" as empty.
 */
package com.sysaro.sdk;

import android.content.Context;
import android.text.TextUtils;

public class SdkChannel {
    /**
     * 设置渠道ID
     *
     * @param context   上下文 不可为空
     * @param channelId 渠道号
     */
    public static void setChannelId(Context context, String channelId) {
        // A null context makes the call do nothing instead of throwing.
        if (context == null) {
            return;
        }
        // Empty text and the literal "null" in any case count as no channel; for example, "NULL"
        // leaves both keys as they were.
        if (!TextUtils.isEmpty(channelId) && !"null".equalsIgnoreCase(channelId)) {
            //如果当前获取到的有效的ChannelId则缓存下来
            setLocalSavedChannelIdRaw(context, channelId);
            //同时如果本地存存的为空，则再写一份到本地存储，此份数据只可写不可修改
            if (TextUtils.isEmpty(getLocalSavedChannelId(context))) {
                // Reached only while getLocalSavedChannelId returns empty, which also covers a
                // stored blank or "null" value, so such a value is replaced.
                setLocalSavedChannelId(context, channelId);
            }
        }
    }

    /**
     * 将ChannelId保存到SP文件中
     *
     * @param context   上下文 不可为空
     * @param channelId 渠道号
     */
    public static void setLocalSavedChannelId(Context context, String channelId) {
        // apply() writes to disk in the background, while readers in this process see the new
        // value at once.
        context.getSharedPreferences(SdkInfo.SP_FILE_CHANNEL, Context.MODE_PRIVATE).edit().putString(SdkInfo.SP_KEY_CHANNELID, channelId).apply();
    }

    /**
     * 将当前获取到的ChannelId保存到SP文件中，同此方法的区别在于这里保存的数据的key跟setLocalSavedChannelId（）不一样
     * @param context   上下文 不可为空
     * @param channelId 渠道号
     */
    private static void setLocalSavedChannelIdRaw(Context context, String channelId) {
        context.getSharedPreferences(SdkInfo.SP_FILE_CHANNEL, Context.MODE_PRIVATE).edit().putString(SdkInfo.SP_KEY_CHANNELID_RAW, channelId).apply();
    }

    /**
     * 获取SP文件中保存的ChannelId
     *
     * @param context 上下文 不可为空
     * @return 返回渠道号
     */
    public static String getLocalSavedChannelId(Context context) {
        // A missing key defaults to "". Whitespace-only text or "null" also returns "", so callers
        // need only an isEmpty check.
        String channelId = context.getSharedPreferences(SdkInfo.SP_FILE_CHANNEL, Context.MODE_PRIVATE).getString(SdkInfo.SP_KEY_CHANNELID, "");
        if (channelId.trim().length() <= 0 || channelId.equalsIgnoreCase("null")) {
            return "";
        }
        return channelId;
    }

    /**
     * 保存源包修改时间
     *
     * @param context
     */
    public static void saveSourceAppModifyTime(Context context, long timestamp) {
        context.getSharedPreferences(SdkInfo.SP_FILE_CHANNEL, Context.MODE_PRIVATE).edit().putLong(SdkInfo.SP_KEY_APP_MODIFY_TIME, timestamp).apply();
    }

    /**
     * 获取源包修改时间
     *
     * @param context
     * @return
     */
    public static long getSourceAppModifyTime(Context context) {
        // -1 means no timestamp has been saved.
        return context.getSharedPreferences(SdkInfo.SP_FILE_CHANNEL, Context.MODE_PRIVATE).getLong(SdkInfo.SP_KEY_APP_MODIFY_TIME, -1);
    }

    /**
     * 保存渠道信息
     */
    public static void saveChannelInf(Context context, String inf) {
        context.getSharedPreferences(SdkInfo.SP_FILE_CHANNEL, Context.MODE_PRIVATE).edit().putString(SdkInfo.SP_KEY_CHANNEL_INF, inf).apply();
    }

    /**
     * 获取渠道信息
     *
     * @return
     */
    public static String getChannelInf(Context context) {
        String inf = context.getSharedPreferences(SdkInfo.SP_FILE_CHANNEL, Context.MODE_PRIVATE).getString(SdkInfo.SP_KEY_CHANNEL_INF, "");
        if (inf.trim().length() <= 0 || inf.equalsIgnoreCase("null")) {
            return "";
        }
        return inf;
    }
}
