/*
 * Closes the account dropdown of its AccountLoginView when the overlay around the list is tapped.
 */
package com.sysaro.sdk.login.view;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final AccountLoginView owner;

    BackClickListener(AccountLoginView loginPanel) {
        owner = loginPanel;
    }

    public void onClick(View v) {
        owner.hideDropdown();
    }
}
