/*
 * Hands work to the UI thread of an Activity, or builds android.os.Message objects and sends them
 * to the LoginHandler of the LoginManager singleton.
 */
package com.sysaro.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Message;

import com.sysaro.sdk.login.LoginManager;

public class ThreadUtils {
    public static void runOnUiThread(Context context, Runnable runnable) {
        // Skips the post without notice when context is null or is not an Activity, or when
        // runnable is null.
        if (context != null && (context instanceof Activity)) {
            if (null == runnable) {
                return;
            }
            ((Activity) context).runOnUiThread(runnable);
        }
    }

    public static void HandlerToLoginManager(int cmd, int arg1, int arg2, Object obj) {
        Message msg = new Message();
        msg.what = cmd;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = obj;
        LoginManager.getInstance().LoginHandler.sendMessage(msg);
    }

    public static void HandlerShowMsg(String info) {
        Message msg = new Message();
        // Uses LoginManager's named code for showing text, with the text in obj.
        msg.what = LoginManager.LoginHandler_ShowToastMsg;
        msg.obj = info;
        LoginManager.getInstance().LoginHandler.sendMessage(msg);
    }
}
