package com.welvaren.common.compatible.tool.permission.core.task.impl;

import com.welvaren.common.compatible.tool.permission.core.PermissionControl;
import com.welvaren.common.compatible.tool.permission.core.task.BaseChainTask;

/**
 * The place for a reason shown before the install permission is asked for. No caller gives a
 * reason text, so it hands on.
 */
public class RequestInstallReasonTask extends BaseChainTask {

    public RequestInstallReasonTask(PermissionControl.PermissionBuilder builder) {
        super(builder);
    }

    @Override
    public String getTaskName() {
        return "RequestInstallReasonTask";
    }

    @Override
    public void doTask(PermissionControl.PermissionBuilder builder) {
        doNext(builder);
    }
}
