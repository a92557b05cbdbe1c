/*
 * Account input bar. It puts a 32dp arrow button at the end of layoutTop and limits input to 20
 * characters. Both arrow drawables, down and up, are built once and kept in fields. The button
 * starts on the down arrow.
 */
package com.sysaro.sdk.login.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sysaro.sdk.ui.Config;

public class NewInputBarUser extends NewInputBar{

    /**
     * Built once so they can be reused when the button's image changes.
     */
    final Drawable drawableDown;
    final Drawable drawableUp;

    final ImageButton btnDrop;

    protected NewInputBarUser(Context context) {
        super(context);

        btnDrop = new ImageButton(context);
        {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            final int barRightMargin = Config.dpiToPx(6);
            final int rightMargin = Config.dpiToPx(6);
            lp.width = Config.dpiToPx(32);
            lp.height = Config.dpiToPx(32);
            btnDrop.setLayoutParams(lp);
            // 6dp padding on every side of the 32dp box leaves 20×20dp for the arrow, which FIT_XY
            // stretches to fill.
            btnDrop.setPadding(rightMargin, barRightMargin, rightMargin, barRightMargin);
            drawableUp = Config.getDrawable("new_base_login_arrow_up_gray.png",
                    "new_base_login_arrow_up_gray_pressed.png");
            drawableDown = Config.getDrawable("new_base_login_arrow_down_gray.png",
                    "new_base_login_arrow_down_gray_pressed.png");
            btnDrop.setImageDrawable(drawableDown);
            // No background, so only the arrow image shows.
            btnDrop.setBackgroundDrawable(null);
            btnDrop.setScaleType(ImageView.ScaleType.FIT_XY);
            // Text read to accessibility services, since the button shows only an image.
            btnDrop.setContentDescription("账号列表");
        }
        layoutTop.addView(btnDrop);

        edtInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});

    }
}
