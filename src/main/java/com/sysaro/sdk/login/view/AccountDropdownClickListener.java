package com.sysaro.sdk.login.view;

import android.view.View;

/**
 * The account drop-down button of a LoginFormView, as ToggleClickListener is for AccountLoginView:
 * a tap while the account list shows hides it, otherwise the list opens.
 */
class AccountDropdownClickListener implements View.OnClickListener {
    final LoginFormView owner;

    AccountDropdownClickListener(LoginFormView view) {
        this.owner = view;
    }

    @Override
    public void onClick(View v) {
        if (owner.isAccountPopupVisible()) {
            owner.hideAccountPopup();
        } else {
            owner.showAccountPopup();
        }
    }
}
