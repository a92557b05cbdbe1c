/*
 * Routes clicks from the AccountLoginView buttons to its callback, matching the clicked view by
 * identity against the owner's fields; nothing happens while the callback is null.
 */
package com.sysaro.sdk.login.view;

import android.view.View;

import com.sysaro.sdk.login.phone.LoginFlowController;

/**
 * 按钮点击监听
 */
class ActionClickListener implements View.OnClickListener {
    final AccountLoginView owner;
    ActionClickListener(AccountLoginView view) { this.owner = view; }
    @Override
    public void onClick(View view) {
        if (owner.callback == null) {
            return;
        }
        if (view == owner.primaryButton) {
            owner.submit();
        } else if (view == owner.registerTabLayout) {
            owner.callback.onPanelShown(owner);
        } else if (view == owner.passwordInput.forgotPasswordView) {
            owner.callback.onDropdownHidden();
        } else if (view == owner.phoneTabLayout) {
            owner.callback.onCancel();
        } else if (view == owner.clearButton) {
            owner.callback.onClearRequested();
        } else if (view == owner.secondaryButton) {
            // The secondary button cancels in register mode and opens the phone login flow in
            // account mode; in any other mode the click does nothing.
            if (owner.currentMode == AccountLoginView.MODE_REGISTER) {
                owner.callback.onCancel();
            } else if (owner.currentMode == AccountLoginView.MODE_ACCOUNT) {
                LoginFlowController.getInstance().showLoginView();
            }
        }
    }
}
