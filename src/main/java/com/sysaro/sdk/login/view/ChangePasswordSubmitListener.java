/*
 * Collects the account, code and new-password text from ChangePasswordDialog's static rows, strips
 * whitespace from each, and passes them to onSubmitAll; with no callback the click is ignored.
 */
package com.sysaro.sdk.login.view;

import android.view.View;

import com.sysaro.sdk.utils.ValidationUtils;

class ChangePasswordSubmitListener implements View.OnClickListener {

  final ChangePasswordDialog dialog;

  ChangePasswordSubmitListener(ChangePasswordDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    if (this.dialog.callback != null) {
      // The static rows are null after the dialog's onStop, so this click must arrive while a
      // ChangePasswordDialog is started.
      String account = ChangePasswordDialog.accountInput.input.getText().toString();
      String code = ChangePasswordDialog.codeInput.input.getText().toString();
      String newPassword = ChangePasswordDialog.newPasswordInput.input.getText().toString();
      account = ValidationUtils.removeWhitespace(account);
      code = ValidationUtils.removeWhitespace(code);
      newPassword = ValidationUtils.removeWhitespace(newPassword);
      this.dialog.callback.onSubmitAll(account, code, newPassword);
    }
  }
}
