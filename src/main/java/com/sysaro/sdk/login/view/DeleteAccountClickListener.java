/*
 * Asks for confirmation before an account is deleted from the dropdown, showing a dialog whose
 * confirm button passes the row's holder to DeleteConfirmListener.
 */
package com.sysaro.sdk.login.view;

import android.app.AlertDialog;
import android.view.View;

import com.sysaro.sdk.utils.MsgUtil;

/**
 * 删除帐号按钮点击监听 — 弹出确认对话框
 */
class DeleteAccountClickListener implements View.OnClickListener {
    final AccountLoginView owner;
    DeleteAccountClickListener(AccountLoginView view) { this.owner = view; }

    @Override
    public void onClick(View v) {
        // The holder comes from the view's tag, so the delete button must be tagged with its row's
        // holder before it is clicked.
        final AccountLoginView.AccountItemHolder holder = (AccountLoginView.AccountItemHolder) v.getTag();
        AlertDialog.Builder builder = MsgUtil.getAlertDialogBuilder(owner.getContext());
        builder.setTitle("帐号删除");
        builder.setMessage("确定删除帐号 " + holder.account.username + "?");
        builder.setPositiveButton("确定", new DeleteConfirmListener(this, holder));
        builder.setNegativeButton("取消", new DialogCancelListener(this));
        builder.show();
    }
}
