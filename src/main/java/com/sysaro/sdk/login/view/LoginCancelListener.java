/*
 * Passes a click to the BindPhoneDialog callback's onCancel when one is set; the dialog is not
 * dismissed here.
 */
package com.sysaro.sdk.login.view;

import android.view.View;

class LoginCancelListener implements View.OnClickListener {
  final BindPhoneDialog form;

  LoginCancelListener(BindPhoneDialog form) {
    this.form = form;
  }


  @Override
  public void onClick(View v) {
    if (this.form.callback != null) {
      this.form.callback.onCancel();
    }
  }
}
