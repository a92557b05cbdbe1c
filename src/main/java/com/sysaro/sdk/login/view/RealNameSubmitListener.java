/*
 * Reads the ID number and name from RealNameDialog, removes whitespace from each, and passes them
 * to onSubmit with the ID first; empty fields are not rejected here.
 */
package com.sysaro.sdk.login.view;

import android.view.View;

import com.sysaro.sdk.utils.ValidationUtils;

class RealNameSubmitListener implements View.OnClickListener {
    final RealNameDialog owner;
    RealNameSubmitListener(RealNameDialog dialog) { this.owner = dialog; }
    @Override
    public void onClick(View v) {
        if (owner.listener != null) {
            String idCard = owner.idField.inputField.getText().toString();
            String realName = owner.nameField.inputField.getText().toString();
            owner.listener.onSubmit(ValidationUtils.removeWhitespace(idCard), ValidationUtils.removeWhitespace(realName));
        }
    }
}
