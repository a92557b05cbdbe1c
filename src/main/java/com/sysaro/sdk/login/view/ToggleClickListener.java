/*
 * Opens or closes the AccountLoginView account dropdown depending on whether it is showing, so
 * each tap flips it.
 */
package com.sysaro.sdk.login.view;

import android.view.View;

/**
 * 帐号下拉切换按钮点击监听
 */
class ToggleClickListener implements View.OnClickListener {
    final AccountLoginView owner;
    ToggleClickListener(AccountLoginView view) { this.owner = view; }
    @Override
    public void onClick(View v) {
        if (owner.isDropdownShowing()) {
            owner.hideDropdown();
        } else {
            owner.showAccountDropdown();
        }
    }
}
