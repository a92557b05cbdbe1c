package com.welvaren.common.compatible;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.welvaren.common.compatible.tool.log.Log43Util;
import com.welvaren.common.compatible.tool.permission.core.PermissionControl;
import com.welvaren.common.compatible.tool.permission.listener.IPermissionListener;

import java.io.File;

/**
 * Entry point of the compat library: its start, runtime permissions and storage paths that newer
 * Android releases allow.
 */
public class Ut {

    public static void init(Context context) {
        Log43Util.init(context);
    }

    /**
     * Requests the permissions; the listener hears the result on the main thread.
     */
    public static void checkPermission(Activity activity, String[] permissions, boolean isNeedExplainPerReason,
                                       boolean isNeedShowRationalDialog, IPermissionListener listener) {
        new PermissionControl().permission(activity, permissions)
                .setIsNeedExplainPerReason(isNeedExplainPerReason)
                .setIsNeedShowRationalDialog(isNeedShowRationalDialog)
                .setResultListener(listener)
                .build()
                .runPermissionTask();
    }

    /**
     * From Android 10 on an app may not write to the shared storage root, so a path below it is
     * moved below the app's own external files folder, e.g. "/sdcard/.x/files/" becomes
     * "/sdcard/Android/data/<package>/files/.x/files/". Other paths stay as they are.
     */
    public static String transformPathToLegal(Context context, String path) {
        if (context == null || path == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return path;
        }
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (!path.startsWith(root)) {
            return path;
        }
        File appRoot = context.getExternalFilesDir(null);
        if (appRoot == null) {
            appRoot = context.getFilesDir();
        }
        return appRoot.getAbsolutePath() + path.substring(root.length());
    }
}
