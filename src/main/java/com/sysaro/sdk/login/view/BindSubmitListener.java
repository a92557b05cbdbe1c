/*
 * Handles clicks on BindPhoneDialog's code-row send button by passing callback.onBind the
 * whitespace-stripped phone text, the stored user name and the row's sending flag; clicks on other
 * views are ignored.
 */
package com.sysaro.sdk.login.view;

import android.view.View;

import com.sysaro.sdk.utils.UserSpUtils;
import com.sysaro.sdk.utils.ValidationUtils;

class BindSubmitListener implements View.OnClickListener {

  final BindPhoneDialog form;

  BindSubmitListener(BindPhoneDialog form) {
    this.form = form;
  }

  @Override
  public void onClick(View v) {

    if (v == this.form.codeRow.sendButton) {

      String uid = this.form.phoneRow.input.getText().toString();
      uid = ValidationUtils.removeWhitespace(uid);
      String userName = UserSpUtils.getUserNameOfSP();
      boolean code = this.form.codeRow.isSending();
      this.form.callback.onBind(uid, userName, code);

    }
  }
}
