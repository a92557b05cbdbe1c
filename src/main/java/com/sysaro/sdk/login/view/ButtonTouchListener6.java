/*
 * Restyles the bind dialog's buttons on touch. Action 0 (down) and action 1 (up) each set a color
 * and then the same state drawable, which replaces that color.
 */
package com.sysaro.sdk.login.view;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.sysaro.sdk.ui.UiUtils;

class ButtonTouchListener6 implements View.OnTouchListener {
    final BindPhoneDialog2 dialog;
    final Button button;

    ButtonTouchListener6(BindPhoneDialog2 bindPhoneDialog2, Button button) {
        this.dialog = bindPhoneDialog2;
        this.button = button;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == 1) {
            button.setBackgroundColor(Color.parseColor("#FF6100"));
            Drawable normalDrawable = UiUtils.stateDrawable("new_base_btn_do_bind.png", "new_base_btn_do_bind.png", 16842912);
            button.setBackgroundDrawable(normalDrawable);
        }

        if (motionEvent.getAction() == 0) {
            button.setBackgroundColor(Color.parseColor("#FF4122"));
            Drawable pressedDrawable = UiUtils.stateDrawable("new_base_btn_do_bind.png", "new_base_btn_do_bind.png", 16842912);
            button.setBackgroundDrawable(pressedDrawable);
        }

        // Returning false leaves the event unconsumed, so the button still runs its normal press
        // handling and its click listener.
        return false;
    }
}
