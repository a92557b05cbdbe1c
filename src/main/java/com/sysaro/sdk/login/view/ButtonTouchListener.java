/*
 * Swaps the background of a RealNameDialog button as it is pressed and released, applying the same
 * state drawable on both the down and the up event.
 */
package com.sysaro.sdk.login.view;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.sysaro.sdk.ui.UiUtils;

class ButtonTouchListener implements View.OnTouchListener {
    final RealNameDialog dialog;
    final Button button;
    ButtonTouchListener(RealNameDialog dialog, Button button) {
        this.dialog = dialog;
        this.button = button;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            button.setBackgroundColor(Color.parseColor("#FF6100"));
            Drawable m = UiUtils.createStateDrawable("new_base_btn_do_reall_name.png", "new_base_btn_do_reall_name.png", android.R.attr.state_checked);
            button.setBackgroundDrawable(m);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            button.setBackgroundColor(Color.parseColor("#FF4122"));
            Drawable m = UiUtils.createStateDrawable("new_base_btn_do_reall_name.png", "new_base_btn_do_reall_name.png", android.R.attr.state_checked);
            button.setBackgroundDrawable(m);
        }
        // Returning false leaves the touch unconsumed, so the button's own click listener, such as
        // the submit or cancel handler, still receives the tap.
        return false;
    }
}
