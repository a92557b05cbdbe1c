package com.sysaro.sdk.login.view;

import android.view.View;

import com.sysaro.sdk.utils.ValidationUtils;

/**
 * Sends the phone and code typed in a BindPhoneDialog to its callback.
 */
class LoginSubmitListener implements View.OnClickListener {
  final BindPhoneDialog form;

  LoginSubmitListener(BindPhoneDialog form) {
    this.form = form;
  }

  @Override
  public void onClick(View v) {
    // With no callback set the click is ignored; both values pass through removeWhitespace before
    // onConfirm.
    if (this.form.callback != null) {
      String phone = this.form.phoneRow.input.getText().toString();
      String code = this.form.codeRow.input.getText().toString();
      phone = ValidationUtils.removeWhitespace(phone);
      code = ValidationUtils.removeWhitespace(code);
      this.form.callback.onConfirm(phone, code);
    }
  }
}
