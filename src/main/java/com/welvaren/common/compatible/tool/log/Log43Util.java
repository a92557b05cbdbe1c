/*
 * Wraps android.util.Log so that nothing is printed until init has found the debug file and set
 * mHasDebugFile, which nothing in this class clears. The plain i and e methods need only that
 * flag. Every common_ method also needs mIsDebugCommon, which starts from IS_DEBUG_ALL and so is
 * false, and writes under the single TAG_COMMON tag.
 */
package com.welvaren.common.compatible.tool.log;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.welvaren.common.compatible.tool.file.FileUtils;

import java.io.File;

/**
 * 日志工具，仅当外部存储根目录下存在调试文件时才输出日志
 **/
public class Log43Util {

    /**
     * 是否调试所有的日志开关
     */
    private static final boolean IS_DEBUG_ALL = false;

    /**
     * 核心日志使用的TAG
     */
    private static final String TAG_COMMON = "common_compatible";

    /* 是否为common的调试日志 */
    private static boolean mIsDebugCommon = IS_DEBUG_ALL;

    /* 是否具有调试文件 */
    private static boolean mHasDebugFile = false;

    /**
     * 调试文件名，外部存储根目录下存在该文件时输出日志
     * 可以通过ADB命令行快速创建/删除：adb shell touch /sdcard/ssjj_debug  或 adb shell rm /sdcard/ssjj_debug
     */
    private static final String DEBUG_FILE_NAME = "ssjj_debug";

    /**
     * init
     */
    public static boolean init(Context context) {
        String debugFile = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + DEBUG_FILE_NAME;
        //context不为空且存在debugFile文件时才输出
        if (context != null && FileUtils.isFileExist(debugFile)) {
            mHasDebugFile = true;
        }
        return true;
    }

    public static boolean isOpenLog() {
        return mHasDebugFile;
    }

    /////////////////////////////下面是各个日志的输出设置/////////////////////////////////////

    public static void i(String tag, String e) {
        if (mHasDebugFile) {
            Log.i(tag, e);
        }
    }

    public static void e(String tag, String e) {
        if (mHasDebugFile) {
            Log.e(tag, e);
        }
    }

    /////////////////////////////下面是核心日志系统的输出/////////////////////////////////////

    public static void common_i(String msg) {
        if (mHasDebugFile && mIsDebugCommon) {
            Log.i(TAG_COMMON, msg);
        }
    }

    public static void common_i(String tag, String msg) {
        if (mHasDebugFile && mIsDebugCommon) {
            // The caller's tag becomes a prefix of the message, as in "ImageUtils -> file size",
            // because the Android tag is always TAG_COMMON.
            Log.i(TAG_COMMON, tag + " -> " + msg);
        }
    }

    public static void common_e(String msg) {
        if (mHasDebugFile && mIsDebugCommon) {
            Log.e(TAG_COMMON, msg);
        }
    }

    public static void common_e(String tag, String msg) {
        if (mHasDebugFile && mIsDebugCommon) {
            Log.e(TAG_COMMON, tag + " -> " + msg);
        }
    }

    public static void common_exception(String tag, Throwable e) {
        if (mHasDebugFile && mIsDebugCommon) {
            Log.e(TAG_COMMON, tag, e);
        }
    }

    public static void common_exception(Throwable e) {
        if (mHasDebugFile && mIsDebugCommon) {
            Log.e(TAG_COMMON, "", e);
        }
    }
}
