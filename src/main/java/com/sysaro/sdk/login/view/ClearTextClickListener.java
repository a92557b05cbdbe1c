package com.sysaro.sdk.login.view;

import android.view.View;

/**
 * 清除文本按钮点击监听
 */
class ClearTextClickListener implements View.OnClickListener {
    final BaseInputRow owner;
    ClearTextClickListener(BaseInputRow view) { this.owner = view; }

    @Override
    public void onClick(View v) {
        // Clears only the field of the row this listener was built with.
        owner.inputField.setText("");
    }
}
