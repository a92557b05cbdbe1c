/*
 * Gathers everything about one permission request into a PermissionBuilder and runs it as a chain
 * of tasks. permission() creates a builder bound to this controller and keeps it; the caller then
 * sets texts, flags, listeners and extra tasks, and build() hands back the same controller so that
 * runPermissionTask or runInstallPermissionTask can start. Each run method links its tasks into a
 * fresh TaskChainDispatcher in a fixed order and starts the chain with the builder. The builder is
 * also given to every built-in task, so its public fields are the state the chain shares.
 * UIThreadResult reports the granted and denied sets through the result listener.
 */
package com.welvaren.common.compatible.tool.permission.core;

import android.app.Activity;

import com.welvaren.common.compatible.tool.log.Log43Util;
import com.welvaren.common.compatible.tool.permission.core.task.BaseChainTask;
import com.welvaren.common.compatible.tool.permission.core.task.impl.CheckPermissionTask;
import com.welvaren.common.compatible.tool.permission.core.task.impl.InstallPermissionTask;
import com.welvaren.common.compatible.tool.permission.core.task.impl.NormalPermissionTask;
import com.welvaren.common.compatible.tool.permission.core.task.impl.RequestBackgroundPermission;
import com.welvaren.common.compatible.tool.permission.core.task.impl.RequestInstallReasonTask;
import com.welvaren.common.compatible.tool.permission.core.task.impl.RequestReasonTask;
import com.welvaren.common.compatible.tool.permission.listener.IPermissionListener;
import com.welvaren.common.compatible.tool.permission.listener.IRationalListener;
import com.welvaren.common.compatible.tool.permission.listener.IReasonListener;
import com.welvaren.common.compatible.tool.permission.listener.IRequestPermissionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 权限控制器
 */
public class PermissionControl {

    /**
     * Holds only the builder from the latest permission() call; if permission() was never called,
     * both run methods just log and return.
     */
    private PermissionBuilder mPermissionBuilder;

    public PermissionBuilder permission(Activity activity, String... permissions) {
        // Each call replaces the previous builder, so one controller tracks a single request at a
        // time.
        this.mPermissionBuilder = new PermissionBuilder(this)
                .permission(permissions).activity(activity);
        return mPermissionBuilder;
    }

    /**
     * 回调 resultListener #onResult 通知权限申请结果
     */
    public static void UIThreadResult(final boolean isSuccess, final PermissionBuilder builder) {
        if (builder != null) {
            if (builder.resultListener != null) {
                // The listener runs on the calling thread, since nothing here switches threads. It
                // gets the granted and denied sets copied into new lists, so later changes to the
                // builder's sets do not reach it, and list order follows HashSet iteration and is
                // not defined. A null builder or a null listener means no callback.
                builder.resultListener.onResult(isSuccess,
                        new ArrayList<String>(builder.grandPermissions),
                        new ArrayList<String>(builder.deniedPermissions));
            }
        }
    }

    /**
     * 普通权限申请
     */
    public void runPermissionTask() {
        if (mPermissionBuilder != null) {

            //第一步：判断可用权限
            CheckPermissionTask mCheckPermissionTask = new CheckPermissionTask(mPermissionBuilder);

            //第二步：申请拒绝后思路询问
            RequestReasonTask mRequestReasonTask = new RequestReasonTask(mPermissionBuilder);

            NormalPermissionTask mNormalPermissionTask = new NormalPermissionTask(mPermissionBuilder);

            RequestBackgroundPermission mRequestBackgroundPermission = new RequestBackgroundPermission(mPermissionBuilder);

            TaskChainDispatcher mTaskChainDispatcher = new TaskChainDispatcher();
            // The chain order is check, reason, the caller's addTask tasks in the order added,
            // normal request, then background request.
            mTaskChainDispatcher.addTask(mCheckPermissionTask);
            mTaskChainDispatcher.addTask(mRequestReasonTask);

            //若设置了 addTask 则按照列表顺序依次进行 chain request
            if (mPermissionBuilder.taskList != null && !mPermissionBuilder.taskList.isEmpty()) {
                for (BaseChainTask task : mPermissionBuilder.taskList) {
                    mTaskChainDispatcher.addTask(task);
                }
            }

            mTaskChainDispatcher.addTask(mNormalPermissionTask);

            mTaskChainDispatcher.addTask(mRequestBackgroundPermission);

            // The builder passed here is the same object already given to each task constructor
            // above.
            mTaskChainDispatcher.runTask(mPermissionBuilder);
        } else {
            Log43Util.common_i("权限申请参数非法...");
        }
    }


    /**
     * 安装未知来源权限
     */
    public void runInstallPermissionTask() {

        if (mPermissionBuilder != null) {

            //第一步：权限申请前询问缘由
            RequestInstallReasonTask mRequestReasonTask = new RequestInstallReasonTask(mPermissionBuilder);

            InstallPermissionTask mInstallPermissionTask = new InstallPermissionTask(mPermissionBuilder);

            TaskChainDispatcher mTaskChainDispatcher = new TaskChainDispatcher();
            // This chain holds only the install reason task and the install task; tasks added with
            // addTask are not part of it.
            mTaskChainDispatcher.addTask(mRequestReasonTask);
            mTaskChainDispatcher.addTask(mInstallPermissionTask);

            mTaskChainDispatcher.runTask(mPermissionBuilder);
        } else {
            Log43Util.common_i("权限申请参数非法...");
        }
    }

    //new and builder mode
    public static class PermissionBuilder {

        public Activity activity;
        /**
         * Replaced as a whole by permission(), so repeated names collapse: permission("A", "A",
         * "B") gives a set of two.
         */
        public Set<String> checkPermissions = new HashSet<>();
        /**
         * Start empty; UIThreadResult copies these two sets out as the reported result.
         */
        public Set<String> grandPermissions = new HashSet<>();
        public Set<String> deniedPermissions = new HashSet<>();
        public Set<String> firstRequestPermissions = new HashSet<>();
        public Set<String> secondRequestPermissions = new HashSet<>();

        /**
         * Private, yet read directly by runPermissionTask, as the enclosing class may do; its
         * tasks are inserted between the reason task and the normal request task.
         */
        private List<BaseChainTask> taskList = new ArrayList<>();

        public IPermissionListener resultListener;
        public IReasonListener reasonListener;
        public IRequestPermissionListener requestPermissionListener;
        public IRationalListener rationalListener;
        public File installFile;

        public String explainContentText;
        public String secondExplainContentText;

        public String explainTitleText;


        public String explainPositionBtnText;
        public String explainNegativeBtnText;

        public boolean isNeedExplainPerReason = false;
        public boolean isNeedShowRationalDialog = false;

        public String rationalText;

        public String rationTitle;
        public String rationPositionBtnText;

        public String rationNegativeBtnText;


        /**
         * Back reference to the creating controller, returned by build() so the fluent chain ends
         * on the controller that already holds this builder.
         */
        private PermissionControl permissionControl;

        public PermissionBuilder(PermissionControl permissionControl) {
            this.permissionControl = permissionControl;
        }

        public PermissionBuilder activity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public PermissionBuilder permission(String... permission) {
            // A null or empty argument keeps the current set instead of clearing it, and that set
            // is empty for a new builder.
            if (permission != null && permission.length > 0) {
                this.checkPermissions = new HashSet<>(Arrays.asList(permission));
            }
            return this;
        }

        public PermissionBuilder installFile(File file) {
            this.installFile = file;
            return this;
        }


        public PermissionBuilder addTask(BaseChainTask task) {
            if (taskList == null) {
                taskList = new ArrayList<>();
            }
            // Tasks keep their insertion order and are not deduplicated.
            this.taskList.add(task);
            return this;
        }

        public PermissionBuilder setResultListener(IPermissionListener listener) {
            this.resultListener = listener;
            return this;
        }

        public PermissionBuilder setReasonListener(IReasonListener listener) {
            this.reasonListener = listener;
            return this;
        }

        public PermissionBuilder setRationalListener(IRationalListener listener) {
            this.rationalListener = listener;
            return this;
        }

        public PermissionBuilder setRequestPermissionListener(IRequestPermissionListener requestPermissionListener) {
            this.requestPermissionListener = requestPermissionListener;

            return this;
        }

        public PermissionBuilder setExplainTitleText(String text) {
            explainTitleText = text;
            return this;
        }

        public PermissionBuilder setExplainContentText(String text) {
            explainContentText = text;
            return this;

        }

        public PermissionBuilder setSecondExplainContentText(String text) {
            secondExplainContentText = text;
            return this;
        }

        public PermissionBuilder setExplainPositionBtnText(String text) {
            explainPositionBtnText = text;
            return this;

        }

        public PermissionBuilder setExplainNegativeBtnText(String text) {
            explainNegativeBtnText = text;
            return this;

        }

        public PermissionBuilder setRationNegativeBtnText(String text) {
            rationNegativeBtnText = text;
            return this;
        }

        public PermissionBuilder setRationPositionBtnText(String text) {
            rationPositionBtnText = text;
            return this;
        }

        public PermissionBuilder setRationTitle(String text) {
            rationTitle = text;
            return this;
        }


        public PermissionBuilder setRationalText(String text) {
            rationalText = text;
            return this;
        }

        public Activity getActivity() {
            return activity;
        }

        public PermissionBuilder setIsNeedExplainPerReason(boolean isNeedExplainPerReason) {
            this.isNeedExplainPerReason = isNeedExplainPerReason;
            return this;
        }

        public PermissionBuilder setIsNeedShowRationalDialog(boolean isNeedShowRationalDialog) {
            this.isNeedShowRationalDialog = isNeedShowRationalDialog;
            return this;
        }

        /**
         * Returns the existing controller rather than a new object. The controller still holds
         * this builder, so calling a run method right after build() uses every setting made so
         * far.
         */
        public PermissionControl build() {
            return this.permissionControl;
        }
    }
}
