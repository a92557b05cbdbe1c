package com.welvaren.common.compatible.tool.permission.core.task.impl;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import com.welvaren.common.compatible.tool.permission.core.PermissionControl;
import com.welvaren.common.compatible.tool.permission.core.task.BaseChainTask;

/**
 * Sorts the permissions: those already granted, those to request, and background location, which
 * is requested last. When all are granted the request ends here with success.
 */
public class CheckPermissionTask extends BaseChainTask {

    public CheckPermissionTask(PermissionControl.PermissionBuilder builder) {
        super(builder);
    }

    @Override
    public String getTaskName() {
        return "CheckPermissionTask";
    }

    @Override
    public void doTask(PermissionControl.PermissionBuilder builder) {
        for (String permission : builder.checkPermissions) {
            // Before API 23 every permission is granted at install time.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                    || builder.activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                builder.grandPermissions.add(permission);
            } else if (Manifest.permission.ACCESS_BACKGROUND_LOCATION.equals(permission)) {
                builder.secondRequestPermissions.add(permission);
            } else {
                builder.firstRequestPermissions.add(permission);
            }
        }
        if (builder.firstRequestPermissions.isEmpty() && builder.secondRequestPermissions.isEmpty()) {
            PermissionControl.UIThreadResult(true, builder);
        } else {
            doNext(builder);
        }
    }
}
