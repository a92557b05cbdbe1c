/*
 * Carries out a confirmed deletion: it closes the dialog, reports the account to the login view's
 * callback, and rebuilds the dropdown list.
 */
package com.sysaro.sdk.login.view;

import android.content.DialogInterface;
import android.widget.BaseAdapter;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final DeleteAccountClickListener parent;
    final AccountLoginView.AccountItemHolder tag;
    DeleteConfirmListener(DeleteAccountClickListener p, AccountLoginView.AccountItemHolder t) {
        this.parent = p;
        this.tag = t;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (parent.owner.callback != null) {
            parent.owner.callback.onAccountSelected(parent.owner, tag.account);
            String current = "" + parent.owner.accountInput.inputField.getText().toString();
            // If the deleted account's name is still in the account field, that field is emptied.
            if (current.equals(tag.account.username)) {
                parent.owner.accountInput.inputField.setText("");
            }
        }
        // The list refresh and adapter update run even when no callback is set.
        parent.owner.refreshAccountList();
        parent.owner.updateDropdownVisibility();
        ((BaseAdapter) parent.owner.accountListView.getAdapter()).notifyDataSetChanged();
    }
}
