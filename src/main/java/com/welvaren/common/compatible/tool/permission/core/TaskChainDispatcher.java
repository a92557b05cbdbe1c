/*
 * Links permission tasks into a singly linked chain through each task's next field and starts the
 * chain at its head.
 */
package com.welvaren.common.compatible.tool.permission.core;

import com.welvaren.common.compatible.tool.log.Log43Util;
import com.welvaren.common.compatible.tool.permission.core.task.BaseChainTask;

class TaskChainDispatcher {

    //chain
    private BaseChainTask headTask;
    private BaseChainTask tailTask;

    void addTask(BaseChainTask task) {
        if (task == null) {
            return;
        }

        // The first non-null task becomes the head, and each later one is hung on the previous
        // tail, so adding A, B, C gives A.next = B and B.next = C.
        if (headTask == null) {
            headTask = task;
        }


        if (tailTask != null) {
            tailTask.next = task;
        }

        tailTask = task;
    }

    void runTask(PermissionControl.PermissionBuilder builder) {
        if (headTask != null) {
            Log43Util.common_i("开始执行headTask:" + headTask.getTaskName());
            headTask.doTask(builder);
        }
    }

}
