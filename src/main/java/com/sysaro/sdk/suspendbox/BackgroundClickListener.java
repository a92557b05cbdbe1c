/*
 * Click handler that VipWebDialog sets on its root layout; it keeps the dialog so each click can
 * read its qq field.
 */
package com.sysaro.sdk.suspendbox;

import android.text.TextUtils;
import android.view.View;

class BackgroundClickListener implements View.OnClickListener {
    final VipWebDialog dialog;
    BackgroundClickListener(VipWebDialog dialog) {
        this.dialog=dialog;
    }
    @Override
    public void onClick(View v) {
        TextUtils.isEmpty(dialog.qq);
    }
}
