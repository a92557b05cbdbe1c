/*
 * Extends the base input row by appending a 32 dp square arrow button to its row layout, and
 * limits the text field to 20 characters. Both arrow drawables are built up front. The button
 * starts with the down arrow.
 */
package com.sysaro.sdk.login.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sysaro.sdk.ui.UiUtils;

public class DropdownArrowView extends BaseInputRow {
    final Drawable arrowUpDrawable;
    final Drawable arrowDownDrawable;
    final ImageButton dropdownButton;

    protected DropdownArrowView(Context context) {
        super(context);
        ImageButton arrowButton = new ImageButton(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        int paddingVertical = UiUtils.dpToPxInt(6);
        int paddingHorizontal = UiUtils.dpToPxInt(6);
        // These sizes replace the match-parent width and wrap-content height the params started
        // with.
        layoutParams.width = UiUtils.dpToPxInt(32);
        layoutParams.height = UiUtils.dpToPxInt(32);
        arrowButton.setLayoutParams(layoutParams);
        arrowButton.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        arrowUpDrawable = UiUtils.pressedDrawable("new_base_login_arrow_up_gray.png", "new_base_login_arrow_up_gray_pressed.png");
        arrowDownDrawable = UiUtils.pressedDrawable("new_base_login_arrow_down_gray.png", "new_base_login_arrow_down_gray_pressed.png");
        arrowButton.setImageDrawable(arrowDownDrawable);
        // With the background removed, no default button frame is drawn. FIT_XY stretches the
        // arrow to fill the area inside the 6 dp padding.
        arrowButton.setBackgroundDrawable(null);
        arrowButton.setScaleType(ImageView.ScaleType.FIT_XY);
        dropdownButton = arrowButton;
        rowLayout.addView(dropdownButton);
        inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
    }
}
