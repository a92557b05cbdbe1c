/*
 * Gives a button pressed-state feedback by swapping its rounded background between two solid fills
 * when a finger goes down and up. Each matching event builds a new GradientDrawable with 30 dp2px
 * corners, stores it in owner.buttonBackground (the field PersonalCenterDialog.addButtonRow first
 * sets) and applies it to the button. Returning false leaves the event unconsumed, so the button's
 * own click listener still fires after release.
 */
package com.sysaro.sdk.login.view;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.sysaro.sdk.ui.UiUtils;

class ButtonTouchListener4 implements View.OnTouchListener {
    final PersonalCenterDialog owner;
    final Button button;

    ButtonTouchListener4(PersonalCenterDialog owner2, Button button) {
        this.owner = owner2;
        this.button = button;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
			button.setBackgroundColor(Color.parseColor("#FF6100"));
			owner.buttonBackground = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] { 0, 0 });
			owner.buttonBackground.setCornerRadius(UiUtils.dp2px(30.0f));
			owner.buttonBackground.setColor(-15368968);
			button.setBackgroundDrawable(owner.buttonBackground);
        }
        // Only UP and DOWN are handled, so an ACTION_CANCEL or a move leaves whichever fill was
        // applied last.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
			button.setBackgroundColor(Color.parseColor("#FF4122"));
			owner.buttonBackground = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] { 0, 0 });
			owner.buttonBackground.setCornerRadius(UiUtils.dp2px(30.0f));
			owner.buttonBackground.setColor(-1290437384);
			button.setBackgroundDrawable(owner.buttonBackground);
        }
        return false;
    }
}
