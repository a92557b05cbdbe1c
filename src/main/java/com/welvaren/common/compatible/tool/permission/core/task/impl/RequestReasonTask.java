package com.welvaren.common.compatible.tool.permission.core.task.impl;

import com.welvaren.common.compatible.tool.permission.core.PermissionControl;
import com.welvaren.common.compatible.tool.permission.core.task.BaseChainTask;

/**
 * The place for a reason shown before the request. No caller gives a reason text, so it hands on.
 */
public class RequestReasonTask extends BaseChainTask {

    public RequestReasonTask(PermissionControl.PermissionBuilder builder) {
        super(builder);
    }

    @Override
    public String getTaskName() {
        return "RequestReasonTask";
    }

    @Override
    public void doTask(PermissionControl.PermissionBuilder builder) {
        doNext(builder);
    }
}
