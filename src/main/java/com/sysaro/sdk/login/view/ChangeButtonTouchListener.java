/*
 * Restyles a ChangePasswordDialog button on touch down and touch up without consuming the event,
 * so its click listener still fires.
 */
package com.sysaro.sdk.login.view;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.sysaro.sdk.ui.UiUtils;

class ChangeButtonTouchListener implements View.OnTouchListener {

    final Button button;
    final ChangePasswordDialog dialog;

    ChangeButtonTouchListener(ChangePasswordDialog dialog, Button button) {
        this.dialog = dialog;
        this.button = button;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The drawable background set just below replaces this colour at once, so after each
            // touch the button shows the same state drawable whether it is pressed or released.
            button.setBackgroundColor(Color.parseColor("#FF6100"));
            Drawable normalDrawable = UiUtils.getStateDrawable("new_base_btn_do_change_password.png",
                    "new_base_btn_do_change_password.png", android.R.attr.state_checked);
            button.setBackgroundDrawable(normalDrawable);
        }
        // Same sequence as the UP branch apart from the darker colour, which the drawable again
        // overrides.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            button.setBackgroundColor(Color.parseColor("#FF4122"));
            Drawable normalDrawable = UiUtils.getStateDrawable("new_base_btn_do_change_password.png",
                    "new_base_btn_do_change_password.png", android.R.attr.state_checked);
            button.setBackgroundDrawable(normalDrawable);
        }
        return false;
    }
}
