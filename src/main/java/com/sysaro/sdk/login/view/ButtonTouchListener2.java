/*
 * Swaps an UnbindDialog button's background when it is pressed and released.
 */
package com.sysaro.sdk.login.view;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.sysaro.sdk.ui.UiUtils;

class ButtonTouchListener2 implements View.OnTouchListener {
    final UnbindDialog dialog;
    final Button button;

    ButtonTouchListener2(UnbindDialog dialog, Button button) {
        this.dialog = dialog;
        this.button = button;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // On release this dark translucent color is set, and the state drawable set next then
            // becomes the background.
            this.button.setBackgroundColor(0xB3232323);
            Drawable drawable = UiUtils.stateDrawable("new_base_btn_do_unbind.png", "new_base_btn_do_unbind.png", android.R.attr.state_checked);
            this.button.setBackgroundDrawable(drawable);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // On press the same sequence runs with a blue color before the state drawable is
            // applied.
            this.button.setBackgroundColor(Color.parseColor("#157CF8"));
            Drawable drawable = UiUtils.stateDrawable("new_base_btn_do_unbind.png", "new_base_btn_do_unbind.png", android.R.attr.state_checked);
            this.button.setBackgroundDrawable(drawable);
        }
        // Returning false leaves the event unconsumed, so the button's own press handling and
        // click listener still run.
        return false;
    }
}
