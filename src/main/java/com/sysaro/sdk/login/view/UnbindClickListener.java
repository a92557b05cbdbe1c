/*
 * Handles the UnbindDialog confirm button: it reads the phone and code fields, strips whitespace
 * from both and passes them to onUnbind.
 */
package com.sysaro.sdk.login.view;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;

import com.sysaro.sdk.ui.UiUtils;
import com.sysaro.sdk.utils.ValidationUtils;

class UnbindClickListener implements View.OnClickListener {
    final UnbindDialog dialog;
    final Button button;

    UnbindClickListener(UnbindDialog dialog, Button button) {
        this.dialog = dialog;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        if (dialog.callback != null) {
            String phoneNumber = dialog.phoneSection.input.getText().toString();
            String code = dialog.codeSection.input.getText().toString();

            phoneNumber = ValidationUtils.removeWhitespace(phoneNumber);
            code = ValidationUtils.removeWhitespace(code);

            dialog.callback.onUnbind(phoneNumber, code);
            // After the callback returns, the button background becomes a selector built from the
            // same image for both states. With no callback, the click changes nothing.
            Drawable drawable = UiUtils.selectorDrawable("new_base_btn_do_unbind.png", "new_base_btn_do_unbind.png");
            button.setBackgroundDrawable(drawable);
        }
    }
}
