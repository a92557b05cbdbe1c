package com.sysaro.sdk.grant;

/**
 * Answers PermissionManager gives for each permission of a request.
 */
public interface PermissionCallback {
    void onGranted(String permission);

    /**
     * The permission cannot be had on this device, so it was not asked for.
     */
    void onRefused(String permission);

    /**
     * The user declined the permission.
     */
    void onDenied(String permission);
}
