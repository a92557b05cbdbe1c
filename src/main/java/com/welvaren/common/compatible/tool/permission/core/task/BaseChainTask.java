package com.welvaren.common.compatible.tool.permission.core.task;

import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.welvaren.common.compatible.tool.permission.core.PermissionControl;

import java.util.Set;

/**
 * One step of a permission request. Each task either ends the request or hands the builder on to
 * next; the last task reports the result.
 */
public abstract class BaseChainTask {

    /**
     * Set by TaskChainDispatcher.addTask.
     */
    public BaseChainTask next;

    protected PermissionControl.PermissionBuilder builder;

    public BaseChainTask(PermissionControl.PermissionBuilder builder) {
        this.builder = builder;
    }

    public abstract String getTaskName();

    public abstract void doTask(PermissionControl.PermissionBuilder builder);

    /**
     * Runs the next task or, at the end of the chain, reports whether nothing was denied.
     */
    protected void doNext(PermissionControl.PermissionBuilder builder) {
        if (next != null) {
            next.doTask(builder);
        } else {
            PermissionControl.UIThreadResult(builder.deniedPermissions.isEmpty(), builder);
        }
    }

    /**
     * Asks the system for the permissions through a fragment without a view, which receives the
     * answers. Each permission goes to grandPermissions or deniedPermissions, then the chain goes on.
     */
    protected void requestPermissions(PermissionControl.PermissionBuilder builder, Set<String> permissions) {
        RequestFragment fragment = new RequestFragment();
        fragment.task = this;
        fragment.builder = builder;
        fragment.permissions = permissions.toArray(new String[0]);
        builder.activity.getFragmentManager().beginTransaction().add(fragment, getTaskName()).commitAllowingStateLoss();
    }

    public static class RequestFragment extends Fragment {
        BaseChainTask task;
        PermissionControl.PermissionBuilder builder;
        String[] permissions;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A fragment restored by the system has lost its request: it only removes itself.
            if (task == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] answered, int[] grantResults) {
            // An interrupted request answers nothing; its permissions count as denied.
            for (int i = 0; i < permissions.length; i++) {
                if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    builder.grandPermissions.add(permissions[i]);
                } else {
                    builder.deniedPermissions.add(permissions[i]);
                }
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            task.doNext(builder);
        }
    }
}
