package com.welvaren.common.compatible.tool.permission.listener;

import java.util.List;

/**
 * Result of a permission request: whether all were granted, and which were granted and denied.
 */
public interface IPermissionListener {
    void onResult(boolean allGranted, List<String> grantedPermissions, List<String> deniedPermissions);
}
