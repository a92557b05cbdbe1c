/*
 * Handles a tap on an account row in the AccountLoginView dropdown by closing the dropdown and
 * selecting the row's account.
 */
package com.sysaro.sdk.login.view;

import android.view.View;

/**
 * 帐号列表项点击监听 — 选中帐号
 */
class AccountItemClickListener implements View.OnClickListener {
    final AccountLoginView owner;
    AccountItemClickListener(AccountLoginView view) { this.owner = view; }

    @Override
    public void onClick(View v) {
        AccountLoginView.AccountItemHolder holder = (AccountLoginView.AccountItemHolder) v.getTag();
        // The dropdown closes even when the row has no holder tag.
        owner.hideDropdown();
        if (holder != null) {
            owner.setSelectedAccount(holder.account);
        }
    }
}
