package com.sysaro.sdk.login.view;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class DoneActionListener2 implements TextView.OnEditorActionListener {
    final BindPhoneDialog2 dialog;

    DoneActionListener2(BindPhoneDialog2 bindPhoneDialog2) {
        this.dialog = bindPhoneDialog2;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Returning true marks Done as handled, so TextView skips
        // its default Done handling; other actions get the default handling.
        return actionId == EditorInfo.IME_ACTION_DONE;
    }
}
