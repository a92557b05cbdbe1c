package com.welvaren.common.compatible.tool.permission.core.task.impl;

import com.welvaren.common.compatible.tool.permission.core.PermissionControl;
import com.welvaren.common.compatible.tool.permission.core.task.BaseChainTask;

/**
 * Requests the permissions that CheckPermissionTask found missing.
 */
public class NormalPermissionTask extends BaseChainTask {

    public NormalPermissionTask(PermissionControl.PermissionBuilder builder) {
        super(builder);
    }

    @Override
    public String getTaskName() {
        return "NormalPermissionTask";
    }

    @Override
    public void doTask(PermissionControl.PermissionBuilder builder) {
        if (builder.firstRequestPermissions.isEmpty()) {
            doNext(builder);
        } else {
            requestPermissions(builder, builder.firstRequestPermissions);
        }
    }
}
