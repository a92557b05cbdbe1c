package com.sysaro.sdk.grant;

import android.app.Activity;

/**
 * What a PermissionSettingsDialog needs: the request it belongs to and the Activity that opens the
 * settings page.
 */
class PermissionGuide {
    final PermissionTracker tracker;
    final Activity activity;

    PermissionGuide(PermissionTracker tracker, Activity activity) {
        this.tracker = tracker;
        this.activity = activity;
    }
}
