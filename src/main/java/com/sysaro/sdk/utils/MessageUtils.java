/*
 * Hands work to the login flow: it posts a Runnable onto an Activity's UI thread, or it sends an
 * android.os.Message to the handler held by the LoginController singleton.
 */
package com.sysaro.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Message;

import com.sysaro.sdk.login.LoginController;

public class MessageUtils {
    public static void runOnUiThreadIfActivity(Context context, Runnable runnable) {
        // Does nothing when context is null or is not an Activity, or when runnable is null.
        if (context != null && (context instanceof Activity)) {
            if (null == runnable) {
                return;
            }
            ((Activity) context).runOnUiThread(runnable);
        }
    }

    public static void sendToLoginHandler(int cmd, int arg1, int arg2, Object obj) {
        Message msg = new Message();
        msg.what = cmd;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = obj;
        LoginController.getInstance().handler.sendMessage(msg);
    }

    public static void sendShowMessage(String info) {
        Message msg = new Message();
        // Sends message code 2 with the text in obj; the login handler decides what that code
        // does.
        msg.what = 2;
        msg.obj = info;
        LoginController.getInstance().handler.sendMessage(msg);
    }
}
