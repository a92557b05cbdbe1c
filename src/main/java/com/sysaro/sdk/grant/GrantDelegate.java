package com.sysaro.sdk.grant;

import android.app.Activity;

/**
 * Asks for runtime permissions for the login flow and reports whether all of them were granted.
 */
public class GrantDelegate {

    public interface Callback {
        void onGranted();

        void onGrantDeny();
    }

    public void checkPermission(Activity activity, String[] permissions, final Callback callback) {
        new PermissionTracker().request(activity, permissions, new PermissionTracker.Callback() {
            @Override
            public void onGranted() {
                callback.onGranted();
            }

            @Override
            public void onDenied() {
                callback.onGrantDeny();
            }
        });
    }

    /**
     * Called from the game's onResume: finishes the requests whose permissions were sent to the
     * settings page.
     */
    public static void onResume() {
        PermissionTracker.onResume();
    }
}
