package com.sysaro.sdk.login.view;

import android.view.View;

/**
 * A tap on the account list's backdrop of a LoginFormView closes the list, as BackClickListener
 * does for AccountLoginView.
 */
class PopupOutsideClickListener implements View.OnClickListener {
    final LoginFormView owner;

    PopupOutsideClickListener(LoginFormView view) {
        this.owner = view;
    }

    @Override
    public void onClick(View v) {
        owner.hideAccountPopup();
    }
}
