/*
 * Static forwarders that let view code reach Config's helpers under many names. Each group below
 * calls a single Config member with its arguments unchanged, so any name in a group can replace
 * another without changing the result. All behaviour lives in Config, and this class holds no
 * state of its own.
 */
package com.sysaro.sdk.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;

/**
 * The renamed copy's name for {@link Config}. Its views call Config's sizing, asset drawables and
 * colour lists under several names each; every name here hands on to the Config member that does
 * that job. Screen sizes are read from Config itself.
 */
public final class UiUtils {

    /**
     * The private constructor keeps the class static-only, and no instance of it is made anywhere
     * in the class.
     */
    private UiUtils() {
    }

    public static void init(Context context) {
        // Only passes the context on, and keeps no reference to it here.
        Config.init(context);
    }

    // dp to px
    public static int dp(float dp) {
        // Every dp name in this group calls the same Config.dpiToPx, so 16 dp through dp, dp2px or
        // toPixels gives one pixel count. How the float becomes an int is decided in Config.
        return Config.dpiToPx(dp);
    }

    public static int dp2px(float dp) {
        return Config.dpiToPx(dp);
    }

    public static int dpToPx(float dp) {
        return Config.dpiToPx(dp);
    }

    public static int dip2px(float dp) {
        return Config.dpiToPx(dp);
    }

    public static int toPixels(float dp) {
        return Config.dpiToPx(dp);
    }

    public static int dpToPxInt(float dp) {
        return Config.dpiToPx(dp);
    }

    // one asset image
    public static Drawable getDrawable(String name) {
        // The six single-name loaders return Config.getDrawable(name) as it comes back, so a
        // missing asset gives whatever Config returns for it.
        return Config.getDrawable(name);
    }

    public static Drawable loadDrawable(String name) {
        return Config.getDrawable(name);
    }

    public static Drawable drawable(String name) {
        return Config.getDrawable(name);
    }

    public static Drawable assetDrawable(String name) {
        return Config.getDrawable(name);
    }

    public static Drawable loadAssetDrawable(String name) {
        return Config.getDrawable(name);
    }

    public static Drawable getAssetDrawable(String name) {
        return Config.getDrawable(name);
    }

    // normal and pressed asset images
    public static Drawable loadDrawable(String normal, String pressed) {
        // Both names are passed in the same order they arrive, so swapping the arguments swaps
        // which image Config treats as normal and which as pressed.
        return Config.getDrawable(normal, pressed);
    }

    public static Drawable pressedDrawable(String normal, String pressed) {
        return Config.getDrawable(normal, pressed);
    }

    public static Drawable getPressedDrawable(String normal, String pressed) {
        return Config.getDrawable(normal, pressed);
    }

    public static Drawable getSelectorDrawable(String normal, String pressed) {
        return Config.getDrawable(normal, pressed);
    }

    public static Drawable selectorDrawable(String normal, String pressed) {
        return Config.getDrawable(normal, pressed);
    }

    // normal asset image and one for the given state
    public static Drawable stateDrawable(String normal, String special, int state) {
        // The int state is not checked here; Config alone decides what it means.
        return Config.getDrawable(normal, special, state);
    }

    public static Drawable getStateDrawable(String normal, String special, int state) {
        return Config.getDrawable(normal, special, state);
    }

    /**
     * selectorDrawable is overloaded: two strings go to the pressed pair above, while two strings
     * and an int come here.
     */
    public static Drawable selectorDrawable(String normal, String special, int state) {
        return Config.getDrawable(normal, special, state);
    }

    public static Drawable createStateDrawable(String normal, String special, int state) {
        return Config.getDrawable(normal, special, state);
    }

    public static Drawable createAssetSelector(String normal, String special, int state) {
        return Config.getDrawable(normal, special, state);
    }

    // normal and pressed drawables
    public static Drawable createSelector(Drawable normal, Drawable pressed) {
        // Because the arguments are Drawables, overload resolution picks
        // Config.getDrawable(Drawable, Drawable) rather than the String pair. stateDrawable and
        // createStateDrawable are split across both kinds in the same way.
        return Config.getDrawable(normal, pressed);
    }

    public static Drawable stateDrawable(Drawable normal, Drawable pressed) {
        return Config.getDrawable(normal, pressed);
    }

    public static Drawable createStateDrawable(Drawable normal, Drawable pressed) {
        return Config.getDrawable(normal, pressed);
    }

    public static Drawable stateListDrawable(Drawable normal, Drawable pressed) {
        return Config.getDrawable(normal, pressed);
    }

    public static Drawable pressedSelector(Drawable normal, Drawable pressed) {
        return Config.getDrawable(normal, pressed);
    }

    // text colours
    public static ColorStateList colorStateList(int normal, int selected) {
        // Colours are packed int values passed unchanged, and every two-colour name ends at
        // Config's two-argument getColorStateList.
        return Config.getColorStateList(normal, selected);
    }

    public static ColorStateList createColorStateList(int normal, int selected) {
        return Config.getColorStateList(normal, selected);
    }

    public static ColorStateList createColorSelector(int normal, int selected) {
        return Config.getColorStateList(normal, selected);
    }

    public static ColorStateList stateColor(int normal, int selected) {
        return Config.getColorStateList(normal, selected);
    }

    public static ColorStateList pressedColors(int normal, int selected) {
        return Config.getColorStateList(normal, selected);
    }

    /**
     * stateColor is overloaded: adding a third colour routes the call to Config's three-argument
     * version, the one that also takes a disabled colour.
     */
    public static ColorStateList stateColor(int normal, int selected, int disabled) {
        return Config.getColorStateList(normal, selected, disabled);
    }

    public static ColorStateList stateColors(int normal, int selected, int disabled) {
        return Config.getColorStateList(normal, selected, disabled);
    }

    // layout params sized to an image at a fixed height
    public static LinearLayout.LayoutParams layoutParamsFor(Drawable drawable, float dp) {
        // The height is given in dp, not pixels; the conversion and the fitting to the drawable
        // both happen inside Config.
        return Config.getLinearLayoutParamsFitHeightDpi(drawable, dp);
    }

    public static LinearLayout.LayoutParams buttonLayoutParams(Drawable drawable, float dp) {
        return Config.getLinearLayoutParamsFitHeightDpi(drawable, dp);
    }

    public static LinearLayout.LayoutParams createLayoutParams(Drawable drawable, float dp) {
        return Config.getLinearLayoutParamsFitHeightDpi(drawable, dp);
    }
}
