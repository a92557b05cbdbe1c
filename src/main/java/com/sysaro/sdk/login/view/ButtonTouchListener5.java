/*
 * Changes a dialog button's background while it is touched: action code 0 sets #FF4122 and action
 * code 1 restores #FF6100, the color styleButton gives it.
 */
package com.sysaro.sdk.login.view;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

class ButtonTouchListener5 implements View.OnTouchListener {
    final UnbindDialog2 dialog;
    final Button button;

    ButtonTouchListener5(UnbindDialog2 instance, Button btn) {
        this.dialog = instance;
        this.button = btn;
    }

    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == 1) {
            this.button.setBackgroundColor(Color.parseColor("#FF6100"));
        }

        if (event.getAction() == 0) {
            this.button.setBackgroundColor(Color.parseColor("#FF4122"));
        }

        // Returning false leaves the event to the button, so its click listener still fires.
        return false;
    }
}
