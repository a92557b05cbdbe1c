/*
 * Requests Android runtime permissions and reports each permission's outcome through a
 * PermissionCallback. requestPermissions checks its arguments and picks a path by SDK level. Below
 * Marshmallow every permission is answered at once. Otherwise, permissions not already held are
 * handed to GrantActivity under a fresh request code. The callback is kept in the callbacks map
 * under that code until onRequestPermissionsResult is called with it; that call reports each
 * result and removes the entry. All of this state lives in one lazily created shared instance, so
 * requests and results must both go through getInstance.
 */
package com.sysaro.sdk.grant;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Set;

public class PermissionManager {
    private static PermissionManager instance;

    private int requestCode = -1;
    private Set permissions = null;
    private SparseArray callbacks = new SparseArray<>();

    public static PermissionManager getInstance(){
        if (instance == null) {
            synchronized (PermissionManager.class) {
                instance=new PermissionManager();
            }
        }
        return instance;
    }

    /**
     * Returns true for every permission, so the onRefused branches in both request paths are not
     * taken.
     */
    private boolean isPermissionGranted(String permission) {
        return true;
    }

    /**
     * The counter starts at -1, so the first call returns 0. The call after 300 wraps back to 0,
     * so codes stay within 0..300.
     */
    private int nextRequestCode(){
        if (++requestCode > 0x12c) {
            requestCode = 0x0;
        }
        return requestCode;
    }

    private void requestBelowMarshmallow(Activity activity, String[] permissions, PermissionCallback callback) {
        for (String permission : permissions) {
            if (!isPermissionGranted(permission)) {
                callback.onRefused(permission);
            } else {
                callback.onGranted(permission);
            }
        }
    }

    private void requestAboveMarshmallow(Activity activity, String[] permissions, PermissionCallback callback) {
        ArrayList<String> requestPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (!isPermissionGranted(permission)) {
                callback.onRefused(permission);
            } else {
                int hasPermission;
                try {
                    hasPermission = ActivityCompat.checkSelfPermission(activity, permission);
                } catch (Exception e) {
                    e.printStackTrace();
                    hasPermission = 0;
                }
                if (hasPermission == PackageManager.PERMISSION_GRANTED) {
                    // 如果已经有权限，直接回调
                    callback.onGranted(permission);
                } else {
                    requestPermissions.add(permission);
                }
            }
        }
        // Only permissions still lacking are sent. If all were already held, no activity starts
        // and no callback is stored.
        if (requestPermissions.size() > 0) {
            int requestCode = nextRequestCode();
            callbacks.put(requestCode, callback);
            Intent intent = new Intent();
            intent.setClass(activity, GrantActivity.class);
            intent.putStringArrayListExtra("requestPermission", requestPermissions);
            intent.putExtra("requestCode", requestCode);
            activity.startActivity(intent);
        }
    }

    /**
     * 权限请求结果。需要在当前Activity onRequestPermissionsResult() 方法中回调
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // An unknown or already-handled code finds no callback and is ignored. Results are paired
        // with permissions by index, so grantResults must be at least as long as permissions.
        PermissionCallback callback = (PermissionCallback) callbacks.get(requestCode);
        if (callback != null) {
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    callback.onGranted(permission);
                } else {
                    callback.onDenied(permission);
                }
            }

            callbacks.remove(requestCode);
        }
    }

    /**
     * 申请权限
     *
     * @param activity    当前页面
     * @param permissions 所有权限
     * @param callback    回调
     */
    public void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback) {
        if (activity == null || permissions == null || callback == null) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            requestBelowMarshmallow(activity, permissions, callback);
        } else {
            requestAboveMarshmallow(activity, permissions, callback);
        }
    }
}
