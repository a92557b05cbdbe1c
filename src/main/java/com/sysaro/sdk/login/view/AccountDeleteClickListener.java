package com.sysaro.sdk.login.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.sysaro.sdk.utils.MsgUtil;

/**
 * The delete button of an account row in a LoginFormView, as DeleteAccountClickListener is for
 * AccountLoginView: after a confirm dialog the callback deletes the account, the account field is
 * emptied when it shows that account, and the list is reloaded.
 */
class AccountDeleteClickListener implements View.OnClickListener {
    final LoginFormView owner;

    AccountDeleteClickListener(LoginFormView view) {
        this.owner = view;
    }

    @Override
    public void onClick(View v) {
        final LoginFormView.AccountItemHolder holder = (LoginFormView.AccountItemHolder) v.getTag();
        AlertDialog.Builder builder = MsgUtil.getAlertDialogBuilder(owner.getContext());
        builder.setTitle("帐号删除");
        builder.setMessage("确定删除帐号 " + holder.account.username + "?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (owner.callback != null) {
                    owner.callback.onAccountSelected(owner, holder.account);
                    if (("" + owner.accountInput.editText.getText().toString()).equals(holder.account.username)) {
                        owner.accountInput.editText.setText("");
                    }
                }
                owner.reloadAccounts();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
