package com.sysaro.sdk.login.view;

import android.view.View;

/**
 * A tap on an account row of a LoginFormView, as AccountItemClickListener is for
 * AccountLoginView: the list closes and a tagged row's account is filled in.
 */
class FormItemClickListener implements View.OnClickListener {
    final LoginFormView owner;

    FormItemClickListener(LoginFormView view) {
        this.owner = view;
    }

    @Override
    public void onClick(View v) {
        LoginFormView.AccountItemHolder holder = (LoginFormView.AccountItemHolder) v.getTag();
        owner.hideAccountPopup();
        if (holder != null) {
            owner.fillAccount(holder.account);
        }
    }
}
