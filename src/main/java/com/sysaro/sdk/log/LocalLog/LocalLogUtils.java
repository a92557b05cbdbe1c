/*
 * Writes Android logcat messages at five levels, in either a detailed or a plain form. The
 * detailed form is used when a manual switch holds "Open" or when the device's Android ID matches
 * the listed entry. In that form each message is tagged with the calling file and prefixed with
 * the caller's file and line. Otherwise a message is written under a fixed tag, and only when the
 * caller forces it. Caller details live in shared static fields, so every logging method is
 * synchronized.
 */
package com.sysaro.sdk.log.LocalLog;

import android.provider.Settings;
import android.util.Log;

import com.sysaro.sdk.FTYXSDK;

public class LocalLogUtils {

    /**
     * Stays true until the Android ID has been read and compared once; after that the result is
     * cached in isNeedDebug.
     */
    private static boolean isFirst = true;
    //对日志是否打印的判断
    private static boolean isNeedDebug = false;
    //手动控制打印日志开关
    //手动控制,isHandOpen值等于"Open"时,表示手动打开日志
    private static String isHandOpen = "";
    //需要打印日志的手机ID
    private static String[] testPhoneAndroidID = {"5fff890b4e192036"};
    //sdk打印日志TAG值
    private static String TAG = " ";
    //当前操作的类
    private static String className = " ";
    //当前操作类中的方法
    private static String methodName = " ";
    //当前操作的代码在第几行
    private static int lineNumber = 0;

    /**
     * Returns true at once when the manual switch is on, and resets isFirst so the ID check runs
     * again if the switch is later cleared. A failed ID read returns false but leaves isFirst
     * true, so the next call retries.
     */
    private static boolean isDebuggable() {
        //手动控制开关
        if (isHandOpen.equals("Open")) {
            isFirst = true;
            return true;
        }
        if (isFirst) {
            try {
                String AndroidID;
                try {
                    AndroidID = Settings.System.getString(
                            FTYXSDK.getInstance().getActivity().getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                    Log.d("fty_edlog", "AndroidID=" + AndroidID);
                } catch (Exception e) {
                    AndroidID = "null";
                    Log.e("fty_edlog", "get AndroidID error,e=" + e);
                    return false;
                }
                // A null ID compares as not equal, so debugging stays off.
                if (testPhoneAndroidID[0].equals(AndroidID)) {
                    isNeedDebug = true;
                }
                isFirst = false;
            } catch (Exception e) {
                Log.e("fty_edlog", "Local log init error,e=" + e.toString());
                return false;
            }
        }
        return isNeedDebug;
    }

    private static String createLog(String log) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("(").append(className).append(":")
                .append(lineNumber).append(")");
        buffer.append(" :").append(log);

        return buffer.toString();
    }

    /**
     * Element 0 is the logging method that built the Throwable, so element 1 is its caller. For a
     * caller file "LoginManager.java" the tag becomes "fty_LoginManager".
     */
    private static void getMethodNames(StackTraceElement[] sElements) {
        className = sElements[1].getFileName();
        TAG = "fty_" + className.split("\\.")[0];

        methodName = sElements[1].getMethodName();
        lineNumber = sElements[1].getLineNumber();
    }

    /**
     * All five levels follow this pattern. In debug mode the caller is looked up and the message
     * tagged; if that lookup throws, for example on a frame with no file name, the plain form is
     * used. Outside debug mode, needForce alone decides whether anything is written.
     */
    public static synchronized void e(String msg, boolean needForce) {
        if (isDebuggable()) {
            try {
                getMethodNames(new Throwable().getStackTrace());
                Log.e(TAG, createLog(msg));
            } catch (Exception e) {
                Log.e("fty_edlog", msg);
            }
        } else {
            if (needForce) {
                Log.e("fty_edlog", msg);
            }
        }
    }

    public static synchronized void i(String msg, boolean needForce) {
        if (isDebuggable()) {
            try {
                getMethodNames(new Throwable().getStackTrace());
                Log.i(TAG, createLog(msg));
            } catch (Exception e) {
                Log.i("fty_edlog", msg);
            }
        } else {
            if (needForce) {
                Log.i("fty_edlog", msg);
            }
        }
    }

    public static synchronized void d(String msg, boolean needForce) {
        if (isDebuggable()) {
            try {
                getMethodNames(new Throwable().getStackTrace());
                Log.d(TAG, createLog(msg));
            } catch (Exception e) {
                Log.d("fty_edlog", msg);
            }
        } else {
            if (needForce) {
                Log.d("fty_edlog", msg);
            }
        }
    }

    public static synchronized void v(String msg, boolean needForce) {
        if (isDebuggable()) {
            try {
                getMethodNames(new Throwable().getStackTrace());
                Log.v(TAG, createLog(msg));
            } catch (Exception e) {
                Log.v("fty_edlog", msg);
            }
        } else {
            if (needForce) {
                Log.v("fty_edlog", msg);
            }
        }
    }

    public static synchronized void w(String msg, boolean needForce) {
        if (isDebuggable()) {
            try {
                getMethodNames(new Throwable().getStackTrace());
                Log.w(TAG, createLog(msg));
            } catch (Exception e) {
                Log.w("fty_edlog", msg);
            }
        } else {
            if (needForce) {
                Log.w("fty_edlog", msg);
            }
        }
    }


}
