/*
 * Builds GradientDrawable backgrounds for SDK views: a solid rounded rectangle, the same with a
 * stroked border, and two of them combined by Config.getDrawable. Radius and border width come in
 * dip and are converted through Config.dpiToPx.
 */
package com.sysaro.sdk.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.sysaro.sdk.ui.Config;

public class LayoutUtil {

    //获取圆角矩形的drawable
    public static GradientDrawable getRoundedRect(int radiusDip, int colorOfDrawable) {
        // Both gradient stops use the same color, so the fill comes out solid.
        GradientDrawable result = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { colorOfDrawable, colorOfDrawable });
        result.setCornerRadius(Config.dpiToPx(radiusDip));
        return result;
    }
    //获取圆角矩形的drawable
     public static GradientDrawable getRoundedRect(int radiusDip, int colorOfDrawable, int borderWdithDip, int borderColor) {
        // Reuses the single-color builder and only adds the stroke, so both variants share the
        // same radius handling.
        GradientDrawable result = getRoundedRect(radiusDip, colorOfDrawable);
        result.setStroke(Config.dpiToPx(borderWdithDip), borderColor);
        return result;
    }

    /**
     * 返回圆的drawable，按下是会有背景变化
     */
    public static Drawable getRoundedRectSelector(int radiusDip, int colorOfDrawable1, int colorOfDrawable2) {
        Drawable backgroundDrawable = Config.getDrawable(getRoundedRect(radiusDip, colorOfDrawable1), getRoundedRect(radiusDip, colorOfDrawable2));
        return backgroundDrawable;
    }
}
