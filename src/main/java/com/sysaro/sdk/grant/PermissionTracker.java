package com.sysaro.sdk.grant;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Follows one permission request made through PermissionManager. Each permission the user declines
 * is offered in a PermissionSettingsDialog. When every permission is answered, and those sent to
 * the settings page are checked again on the game's next onResume, the callback hears the outcome.
 */
public class PermissionTracker implements PermissionCallback {
    /**
     * Trackers waiting for the user to come back from the settings page.
     */
    static List<PermissionTracker> trackers;

    Set<String> pendingPermissions = new HashSet<>();
    Collection<String> settingPermissions = new HashSet<>();
    Activity activity;
    private Set<String> deniedPermissions = new HashSet<>();
    private Callback callback;

    public interface Callback {
        void onGranted();

        void onDenied();
    }

    public void request(Activity activity, String[] permissions, Callback callback) {
        this.activity = activity;
        this.callback = callback;
        pendingPermissions.addAll(Arrays.asList(permissions));
        PermissionManager.getInstance().requestPermissions(activity, permissions, this);
    }

    @Override
    public void onGranted(String permission) {
        onHandled(permission);
    }

    @Override
    public void onRefused(String permission) {
        deniedPermissions.add(permission);
        onHandled(permission);
    }

    @Override
    public void onDenied(String permission) {
        // The dialog removes the permission from the pending set when it is dismissed.
        deniedPermissions.add(permission);
        new PermissionSettingsDialog(new PermissionGuide(this, activity), activity, permission).show();
    }

    private void onHandled(String permission) {
        pendingPermissions.remove(permission);
        if (pendingPermissions.size() == 0) {
            onAllHandled();
        }
    }

    /**
     * Tells the callback once; while permissions are on the settings page it waits for onResume.
     */
    void onAllHandled() {
        if (settingPermissions.size() > 0 || callback == null) {
            return;
        }
        Callback result = callback;
        callback = null;
        if (deniedPermissions.size() == 0) {
            result.onGranted();
        } else {
            result.onDenied();
        }
    }

    /**
     * Checks again the permissions sent to the settings page, then finishes those requests.
     */
    static void onResume() {
        if (trackers == null) {
            return;
        }
        List<PermissionTracker> waiting = trackers;
        trackers = null;
        for (PermissionTracker tracker : waiting) {
            for (String permission : tracker.settingPermissions) {
                if (ActivityCompat.checkSelfPermission(tracker.activity, permission) == PackageManager.PERMISSION_GRANTED) {
                    tracker.deniedPermissions.remove(permission);
                }
            }
            tracker.settingPermissions.clear();
            tracker.onAllHandled();
        }
    }
}
