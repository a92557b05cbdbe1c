package com.sysaro.sdk.logging;

import android.provider.Settings;
import android.util.Log;

import com.sysaro.sdk.FTYXSDK;

/**
 * Logging front end. Detailed output tagged with the caller's file and line appears only when
 * debug mode is on. Otherwise a message is printed under the fixed tag only when the caller passes
 * forceEnable.
 */
public class DebugLog {
    private static String logMode = "";

    private static boolean debugEnabled = false;
    private static boolean initPending = true; //是否尚未完成初始化

    private static String[] allowedDeviceIds = {"5fff890b4e192036"};

    private static final String LOG_TAG = "fty_edlog";

    private static int lineNumber;
    private static String fileName = " ";
    private static String tagName = " ";
    private static String methodName = " ";

    private static String formatMessage(String msg) {
        StringBuffer buff = new StringBuffer();
        buff.append("(").append(fileName).append(":").append(lineNumber).append(")").append(" :");
        buff.append(msg);
        return buff.toString();
    }

    /**
     * With debug on, logs under a per-caller tag. If capturing the caller throws, it falls back to
     * the fixed tag. With debug off, forceEnable alone decides whether anything is printed.
     */
    public static synchronized void error(String msg, boolean forceEnable) {
        if (!isDebugEnabled()) {
            if (!forceEnable) {
                return;
            }
        } else {
            try {
                captureCaller(new Throwable().getStackTrace());
                Log.e(tagName, formatMessage(msg));
                return;
            } catch (Exception e) {

            }
        }
        Log.e(LOG_TAG, msg);
    }

    /**
     * Index 1 is the frame that called error/info/debug, because index 0 is the logging method
     * that created the Throwable. For example, "Foo.java" gives the tag "fty_Foo". A null file
     * name throws here, and the callers catch that and use the fixed tag.
     */
    private static void captureCaller(StackTraceElement[] allStackTrack) {
        fileName = allStackTrack[1].getFileName();
        tagName = "fty_" + fileName.split("\\.")[0];
        methodName = allStackTrack[1].getMethodName();
        lineNumber = allStackTrack[1].getLineNumber();
    }

    // Detailed logging is only enabled on the whitelisted device (or when the mode is forced open).
    private static boolean isDebugEnabled() {
        // "Open" enables logging on every call without the device check, and leaves the check
        // pending so it runs once the mode changes.
        if (logMode.equals("Open")) {
            initPending = true;
            return true;
        }

        // Once initialization is done, just return its result.
        if (!initPending) {
            return debugEnabled;
        }

        try {
            String idString = "null";
            try {
                String android_id = Settings.System.getString(FTYXSDK.getInstance().getActivity().getContentResolver(), Settings.System.ANDROID_ID);
                Log.d(LOG_TAG, "AndroidID=" + android_id);
                idString = android_id;
            } catch (Exception ex) {
                Log.e(LOG_TAG, "get AndroidID error,e=" + ex);
                return false;
            }

            // Only a match with the first allowed ID turns debug on. A failed ID lookup, like an
            // exception in the outer block, returns false and keeps the check pending, so it is
            // retried on the next call.
            boolean valid = allowedDeviceIds[0].equals(idString);
            if (valid) {
                debugEnabled = true;
            }
            initPending = false;
            return debugEnabled;
        } catch (Exception ex) {
            Log.e(LOG_TAG, "Local log init error,e=" + ex.toString());
        }
        return false;
    }

    public static synchronized void info(String msg, boolean forceEnable) {
        if (!isDebugEnabled()) {
            if (!forceEnable) {
                return;
            }
        } else {
            try {
                captureCaller(new Throwable().getStackTrace());
                Log.i(tagName, formatMessage(msg));
                return;
            } catch (Exception e) {

            }
        }
        Log.i(LOG_TAG, msg);
    }

    public static synchronized void debug(String msg, boolean forceEnable) {
        if (!isDebugEnabled()) {
            if (!forceEnable) {
                return;
            }
        } else {
            try {
                captureCaller(new Throwable().getStackTrace());
                Log.d(tagName, formatMessage(msg));
                return;
            } catch (Exception e) {

            }
        }
        Log.d(LOG_TAG, msg);
    }
}
