/*
 * Routes clicks from ChangePasswordDialog's back button and from the code row's send-code view,
 * reading the rows through the dialog's static fields so it matches the currently started dialog's
 * views.
 */
package com.sysaro.sdk.login.view;

import android.view.View;

class ChangePasswordClickListener implements View.OnClickListener {
  final ChangePasswordDialog dialog;

  ChangePasswordClickListener(ChangePasswordDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    if (v == ChangePasswordDialog.accountInput.sendButton) {
      // the hidden account button triggers nothing
    } else if (v == this.dialog.backButton) {
      if (this.dialog.callback != null) {
        this.dialog.callback.onGiveUp();
      }
    } else if (v == ChangePasswordDialog.codeInput.sendCodeView) {
      this.dialog.submitAccount();
    }
  }
}
