/*
 * On the first edit of either AccountLoginView field, empties the password field, hides its error
 * and sets both hasChangeText flags, so later edits skip this block.
 */
package com.sysaro.sdk.login.view;

import android.view.View;

/**
 * 输入变化验证器 — 用户输入时清除错误状态
 */
class InputChangeListener implements NewInputBar.OnTextChangeListener {
    final AccountLoginView owner;
    InputChangeListener(AccountLoginView view) { this.owner = view; }

    @Override
    public boolean onTextChange(NewInputBar row, CharSequence text) {
        if (!owner.accountInput.hasChangeText || !owner.passwordInput.hasChangeText) {
            // Password text equal to passwordMask is ignored, so filling in the mask does not
            // count as an edit.
            if (row == owner.passwordInput && owner.passwordMask.equals(text.toString())) {
                return true;
            }
            owner.accountInput.hasChangeText = true;
            owner.passwordInput.hasChangeText = true;
            owner.passwordInput.inputField.setText("");
            owner.passwordInput.errorView.setVisibility(View.GONE);
            if (row == owner.passwordInput) {
                return true;
            }
        }
        return false;
    }
}
