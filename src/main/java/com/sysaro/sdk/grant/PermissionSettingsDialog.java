/*
 * A confirmation dialog for one permission within a PermissionGuide, whose tracker holds the set
 * of permissions still awaiting handling. Dismissing removes the permission from
 * pendingPermissions and calls onAllHandled once that set is empty. Confirming opens this app's
 * system details settings page, records the permission in settingPermissions and registers the
 * tracker in the static PermissionTracker.trackers list.
 */
package com.sysaro.sdk.grant;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.sysaro.sdk.ui.dialog.ConfirmDialog;

import java.util.ArrayList;

class PermissionSettingsDialog extends ConfirmDialog {
    final PermissionGuide guide;
    final String permission;

    PermissionSettingsDialog(PermissionGuide guide, Context context, String permission) {
        super(context);
        this.guide = guide;
        this.permission = permission;
    }

    @Override
    public void onDismiss() {
        super.onDismiss();

        guide.tracker.pendingPermissions.remove(permission);
        if (guide.tracker.pendingPermissions.size() == 0) {
            // 所有权限都已设置完毕
            guide.tracker.onAllHandled();
        }
    }

    @Override
    public void onConfirm() {
        super.onConfirm();

        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", guide.activity.getPackageName(), null);
            intent.setData(uri);
            guide.activity.startActivity(intent);
            guide.tracker.settingPermissions.add(permission);
            guide.tracker.activity = guide.activity;
            // The shared trackers list is created on first use.
            if(PermissionTracker.trackers == null){
                PermissionTracker.trackers = new ArrayList<PermissionTracker>();
            }
            PermissionTracker.trackers.add(guide.tracker);
        } catch (Exception e) {
            e.printStackTrace();

            // If starting the settings screen throws, the permission is treated as handled, just
            // as on dismiss, so the tracker can still finish.
            guide.tracker.pendingPermissions.remove(permission);
            if (guide.tracker.pendingPermissions.size() == 0) {
                // 所有权限都已设置完毕
                guide.tracker.onAllHandled();
            }
        }
    }
}
