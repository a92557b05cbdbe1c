/*
 * Lets the keyboard's done action submit AccountLoginView, returning true to mark it handled; any
 * other action returns false and keeps its default handling.
 */
package com.sysaro.sdk.login.view;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * 键盘完成事件监听
 */
class EditorDoneListener implements TextView.OnEditorActionListener {
    final AccountLoginView owner;
    EditorDoneListener(AccountLoginView view) { this.owner = view; }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == 6) { // IME_ACTION_DONE
            owner.submit();
            return true;
        }
        return false;
    }
}
