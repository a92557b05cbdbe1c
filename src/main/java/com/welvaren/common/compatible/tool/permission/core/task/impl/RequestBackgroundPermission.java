package com.welvaren.common.compatible.tool.permission.core.task.impl;

import com.welvaren.common.compatible.tool.permission.core.PermissionControl;
import com.welvaren.common.compatible.tool.permission.core.task.BaseChainTask;

/**
 * Requests background location after the other permissions, as the system wants it asked alone.
 */
public class RequestBackgroundPermission extends BaseChainTask {

    public RequestBackgroundPermission(PermissionControl.PermissionBuilder builder) {
        super(builder);
    }

    @Override
    public String getTaskName() {
        return "RequestBackgroundPermission";
    }

    @Override
    public void doTask(PermissionControl.PermissionBuilder builder) {
        if (builder.secondRequestPermissions.isEmpty()) {
            doNext(builder);
        } else {
            requestPermissions(builder, builder.secondRequestPermissions);
        }
    }
}
