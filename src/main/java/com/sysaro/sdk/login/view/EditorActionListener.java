/*
 * Consumes the IME Done action on UnbindDialog's phone field by returning true, so the default
 * Done handling is skipped. Other actions return false and keep the default behaviour.
 */
package com.sysaro.sdk.login.view;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class EditorActionListener implements TextView.OnEditorActionListener {
    final UnbindDialog dialog;

    EditorActionListener(UnbindDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            return true;
        }
        return false;
    }
}
