/*
 * Consumes editor action id 6 from the code and new-password rows by returning true, so no default
 * handling runs; any other action returns false.
 */
package com.sysaro.sdk.login.view;

import android.view.KeyEvent;
import android.widget.TextView;

class DoneActionListener implements TextView.OnEditorActionListener {
  final ChangePasswordDialog dialog;

  DoneActionListener(ChangePasswordDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    if (actionId == 6) {
      return true;
    }
    return false;
  }
}
