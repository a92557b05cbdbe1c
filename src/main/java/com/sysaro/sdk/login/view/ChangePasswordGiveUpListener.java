/*
 * Forwards a click to the dialog callback's onGiveUp, or ignores it when no callback is set;
 * addButtons attaches it to the hidden give-up button.
 */
package com.sysaro.sdk.login.view;

import android.view.View;

class ChangePasswordGiveUpListener implements View.OnClickListener {
  final ChangePasswordDialog dialog;

  ChangePasswordGiveUpListener(ChangePasswordDialog dialog) {
    this.dialog = dialog;
  }


  @Override
  public void onClick(View v) {
    if (this.dialog.callback != null) {
      this.dialog.callback.onGiveUp();
    }
  }
}
