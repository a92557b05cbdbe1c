/*
 * Holds screen metrics and a Context captured by init, and offers static helpers built on them.
 * The helpers cover dp/px conversion, layout params sized to keep a bitmap's aspect ratio, and
 * loading drawables from the app's assets or from files. They also build state-list drawables and
 * color state lists, and read and write values in one private SharedPreferences file. init must
 * run with a non-null Context before the asset loaders and the field-based conversions, because
 * those read mContext, density and densityDpi. An asset path goes through getDrawable(String) to
 * getDrawableFromAssets and then getDrawableByStream, which chooses between a plain bitmap and a
 * nine-patch drawable.
 */
package com.sysaro.sdk.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.sysaro.sdk.SdkInfo;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 数据统一管理
 */
public class Config {

    private static final String TAG = "Config";

    /**
     * Screen size in pixels as read at the last init call; it is not refreshed on rotation unless
     * init runs again.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Until init runs, densityDpi holds 1 and density holds 160, so dpiToPx(1) returns 160 at that
     * point.
     */
    public static int densityDpi = 1;
    private static String packageName = "";
    private static Resources resources;
    /**
     * Context kept from init; the asset loader and the nine-patch branch dereference it, so they
     * need init first.
     */
    private static Context mContext;
    public static float density = DisplayMetrics.DENSITY_DEFAULT; // dp和px直接的比例关系

    /**
     * Name of the private preferences file used by every save and get method below.
     */
    private static final String PERF_FILE_NAME = "ssjjsdkinfo";

    public static final String KEY_FLOAT_MENU_X = "key_float_menu_x";
    public static final String KEY_FLOAT_MENU_Y = "key_float_menu_y";
    public static final String KEY_FLOAT_MENU_IS_SHOW = "key_float_menu_is_show";

    /**
     * A null context leaves all fields unchanged, so earlier values or the defaults remain.
     */
    public static void init(Context context) {
        if (context == null) {
            return;
        }
        mContext = context;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        densityDpi = metrics.densityDpi;
        density = metrics.density;
        packageName = context.getPackageName();
        resources = context.getResources();
    }

    /**
     * Compares the sizes captured at init; equal width and height count as not horizontal.
     */
    public static boolean isHorizontal() {
        return screenWidth > screenHeight;
    }

    /**
     * Uses the densityDpi field: px × 160 / densityDpi, so 240 px at 320 dpi gives 120.0.
     */
    public static float pxToDpi(int px) {
        return px * ((float) DisplayMetrics.DENSITY_DEFAULT / densityDpi);
    }

    /**
     * Reads density from the given context rather than the field, and rounds by adding 0.5 before
     * truncating: 45 px at density 1.5 gives 30.5, which becomes 30.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Rounds to nearest by adding 0.5 before the int cast: density 2.0 and 10.3 dp give 21.1, so
     * 21. Negative results truncate toward zero instead.
     */
    public static int dpiToPx(float dpi) {
        return (int) (density * dpi + 0.5F);
    }

    /**
     * Same formula as pxToDpi(int), but it takes densityDpi from the context, so it does not
     * depend on init.
     */
    public static float pxToDpi(Context context, int px) {
        return px
                * ((float) DisplayMetrics.DENSITY_DEFAULT
                / context.getResources().getDisplayMetrics().densityDpi);
    }

    /**
     * Same rounding as dpiToPx(float), using the context's density.
     */
    public static int dpiToPx(Context context, float dpi) {
        return (int) (context.getResources().getDisplayMetrics().density
                * dpi + 0.5F);
    }

    /**
     * The unchecked cast accepts only a BitmapDrawable; any other type throws ClassCastException.
     */
    public static float getFitWidthDpi(Drawable drawable, float dpi) {
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        return getFitWidthDpi(bitmap.getWidth(), bitmap.getHeight(), dpi);
    }

    /**
     * Given a target width in dp, returns the height in dp that keeps the bitmap's ratio: a
     * 200×100 bitmap at 50 dp wide gives 25 dp.
     */
    public static float getFitWidthDpi(int width, int height, float dpi) {
        return ((float) height / width * dpi);
    }

    public static float getFitHeightDpi(Drawable drawable, float dpi) {
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        return getFitHeightDpi(bitmap.getWidth(), bitmap.getHeight(), dpi);
    }

    /**
     * Given a target height in dp, returns the matching width: a 200×100 bitmap at 50 dp high
     * gives 100 dp.
     */
    public static float getFitHeightDpi(int width, int height, float dpi) {
        return ((float) width / height * dpi);
    }

    /**
     * Fixes the height at dpi and scales the width from the bitmap's ratio. A StateListDrawable is
     * first replaced by its current state's drawable, and any non-bitmap drawable yields 0×0
     * params.
     */
    public static LinearLayout.LayoutParams getLinearLayoutParamsFitHeightDpi(
            Drawable drawable, float dpi) {
        if (drawable instanceof StateListDrawable) {
            drawable = ((StateListDrawable) drawable).getCurrent();
        }
        Bitmap bitmap = null;
        int with = 0;
        int height = 0;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
            height = dpiToPx(dpi);
            with = dpiToPx(getFitHeightDpi(bitmap.getWidth(),
                    bitmap.getHeight(), dpi));

        }
        return new LinearLayout.LayoutParams(with, height);
    }

    /**
     * Width is fixed at dpi and height is scaled. A 200×100 bitmap at 50 dp becomes 50 dp × 25 dp
     * before conversion through dpiToPx.
     */
    public static LinearLayout.LayoutParams getLinearLayoutParamsFitWidthDpi(
            Drawable drawable, float dpi) {
        if (drawable instanceof StateListDrawable) {
            drawable = ((StateListDrawable) drawable).getCurrent();
        }
        Bitmap bitmap = null;
        int with = 0;
        int height = 0;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
            with = dpiToPx(dpi);
            height = dpiToPx(getFitWidthDpi(bitmap.getWidth(),
                    bitmap.getHeight(), dpi));

        }
        return new LinearLayout.LayoutParams(with, height);
    }

    /**
     * Same sizing as getLinearLayoutParamsFitHeightDpi, returned as FrameLayout params.
     */
    public static FrameLayout.LayoutParams getFrameLayoutParamsFitHeightDpi(
            Drawable drawable, float dpi) {
        if (drawable instanceof StateListDrawable) {
            drawable = ((StateListDrawable) drawable).getCurrent();
        }
        Bitmap bitmap = null;
        int with = 0;
        int height = 0;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
            height = dpiToPx(dpi);
            with = dpiToPx(getFitHeightDpi(bitmap.getWidth(),
                    bitmap.getHeight(), dpi));
        }
        return new FrameLayout.LayoutParams(with, height);
    }

    /**
     * Same sizing as getLinearLayoutParamsFitWidthDpi, returned as FrameLayout params.
     */
    public static FrameLayout.LayoutParams getFrameLayoutParamsFitWidthDpi(
            Drawable drawable, float dpi) {
        if (drawable instanceof StateListDrawable) {
            drawable = ((StateListDrawable) drawable).getCurrent();
        }
        Bitmap bitmap = null;
        int with = 0;
        int height = 0;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
            with = dpiToPx(dpi);
            height = dpiToPx(getFitWidthDpi(bitmap.getWidth(),
                    bitmap.getHeight(), dpi));
        }
        return new FrameLayout.LayoutParams(with, height);
    }

    public static Drawable getDrawableWithPressed(String normal, String pressed) {
        return getDrawable(getDrawable(normal), getDrawable(pressed));
    }

    /**
     * Alpha 130 of 255 leaves the image about half opaque; a missing asset gives a dimmed gray
     * placeholder.
     */
    public static Drawable getDrawableForbidden(String path) {
        Drawable d = getDrawable(path);
        d.setAlpha(130);
        return d;
    }

    /**
     * The path is relative to a folder named by SdkInfo.getSdkName() plus "/res/" inside the app's
     * assets. An asset that cannot be opened yields an opaque light gray ColorDrawable, so this
     * method does not return null.
     */
    public static Drawable getDrawable(String path) {
        Drawable res = getDrawableFromAssets(SdkInfo.getSdkName() + "/res/"
                + path);
        if (res == null) {
            res = new ColorDrawable(0xffc0c0c0);
        }

        return res;
    }

    /**
     * Returns null only when opening or reading raises IOException. The finally block closes the
     * stream whether decoding succeeds or throws.
     */
    public static Drawable getDrawableFromAssets(String path) {
        try {
            InputStream inputStream = mContext.getResources().getAssets()
                    .open(path);
            try {
                return getDrawableByStream(inputStream);
            } finally {
                closeQuietly(inputStream);
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Swallows a close failure so it cannot replace the decoded result, or the original exception,
     * in the callers' finally blocks.
     */
    private static void closeQuietly(InputStream inputStream) {
        try {
            inputStream.close();
        } catch (IOException e) {
            // 关闭失败时忽略
        }
    }

    /**
     * Only a missing file maps to null, and the stream is closed the same way as for assets.
     */
    public static Drawable getDrawableFromFile(String path) {
        try {
            InputStream inputStream = new FileInputStream(path);
            try {
                return getDrawableByStream(inputStream);
            } finally {
                closeQuietly(inputStream);
            }
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    /**
     * decodeStream fills rect with nine-patch padding when there is any. A bitmap with a
     * nine-patch chunk becomes a NinePatchDrawable built from that chunk and padding; any other
     * bitmap becomes a BitmapDrawable. The stream is not closed here, because callers own it.
     */
    public static Drawable getDrawableByStream(InputStream inputStream) {
        Rect rect = new Rect();
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream, rect, null);
        byte[] chunk = bitmap.getNinePatchChunk();
        if (chunk == null) {
            return new BitmapDrawable(bitmap);
        } else {
            return new NinePatchDrawable(mContext.getResources(), bitmap,
                    chunk, rect, null);
        }
    }

    public static Drawable copyDrawable(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return new BitmapDrawable(Bitmap.createBitmap(
                    ((BitmapDrawable) drawable).getBitmap()));
        }
        // TODO 其他类型的Drawable
        return null;
    }

    /**
     * StateListDrawable uses the first entry that matches, so a pressed view shows the pressed
     * image before the disabled entry is checked.
     */
    public static Drawable getDrawable(Drawable normal, Drawable pressed) {
        StateListDrawable bg = new StateListDrawable();
        // 按下
        bg.addState(new int[]{android.R.attr.state_pressed}, pressed);
        // 不能使用
        bg.addState(new int[]{-android.R.attr.state_enabled}, normal);
        return bg;
    }

    /**
     * Like the previous method, but the caller chooses which state attribute selects the second
     * drawable, such as android.R.attr.state_selected.
     */
    public static Drawable getDrawable(Drawable normal, Drawable pressed, int specialState) {
        StateListDrawable bg = new StateListDrawable();
        // 指定状态
        bg.addState(new int[]{specialState}, pressed);
        // 不能使用
        bg.addState(new int[]{-android.R.attr.state_enabled}, normal);
        return bg;
    }

    public static Drawable getDrawable(String normal, String pressed) {
        return getDrawable(getDrawable(normal), getDrawable(pressed));
    }

    public static Drawable getDrawable(String normal, String pressed, int specialState) {
        return getDrawable(getDrawable(normal), getDrawable(pressed),
                specialState);
    }

    /**
     * Checked is tested before disabled, so a checked disabled view shows the checked image.
     */
    public static Drawable getDrawableForChecked(Drawable normal, Drawable checked) {
        StateListDrawable bg = new StateListDrawable();
        // 选中
        bg.addState(new int[]{android.R.attr.state_checked}, checked);
        // 不能使用
        bg.addState(new int[]{-android.R.attr.state_enabled}, normal);
        return bg;
    }

    /**
     * Pairs drawables[i] with states[i] in array order, each as a single-state spec. Earlier
     * entries win when several match. states must be at least as long as drawables, or the loop
     * throws ArrayIndexOutOfBoundsException.
     */
    public static Drawable getDrawable(Drawable[] drawables, int[] states) {
        StateListDrawable bg = new StateListDrawable();
        for (int i = 0; i < drawables.length; i++) {
            bg.addState(new int[]{states[i]}, drawables[i]);
        }
        return bg;
    }

    public static Drawable getDrawableForChecked(String normal, String checked) {
        return getDrawableForChecked(getDrawable(normal), getDrawable(checked));
    }

    /**
     * The first entry needs both pressed and enabled, so a pressed but disabled view falls through
     * to the later entries.
     */
    public static Drawable getDrawable(Drawable normal, Drawable selected, Drawable disalbed) {
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[]{android.R.attr.state_pressed,
                android.R.attr.state_enabled}, selected);
        bg.addState(new int[]{-1, android.R.attr.state_enabled}, normal);

        bg.addState(new int[]{-1}, disalbed);
        return bg;
    }

    /**
     * Same entry order as the Drawable overload; each image loads through getDrawable(String), so
     * a missing asset becomes a gray placeholder.
     */
    public static Drawable getDrawable(String normal, String selected, String disabled) {
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[]{android.R.attr.state_pressed,
                android.R.attr.state_enabled}, getDrawable(selected));
        bg.addState(new int[]{-1, android.R.attr.state_enabled}, getDrawable(normal));

        bg.addState(new int[]{-1}, getDrawable(disabled));
        return bg;
    }

    /**
     * Specs and colors are parallel arrays. ColorStateList picks the first spec that matches, so
     * pressed-and-enabled maps to selected before the second spec, which maps to normal, is tried.
     */
    public static ColorStateList getColorStateList(int normal, int selected) {
        int[][] mColorStateList = new int[][]{new int[]{android.R.attr.state_enabled,
                android.R.attr.state_pressed}, new int[]{-1}};
        int[] mColors = new int[]{selected, normal};
        return new ColorStateList(mColorStateList, mColors);
    }

    /**
     * There are three parallel entries: pressed and enabled gives selected, enabled alone gives
     * normal, and the last spec gives disabled. Their order makes pressed win over plain enabled.
     */
    public static ColorStateList getColorStateList(int normal, int selected, int disabled) {
        int[][] mColorStateList = new int[][]{
                new int[]{android.R.attr.state_enabled,
                        android.R.attr.state_pressed},
                new int[]{android.R.attr.state_enabled}, new int[]{-1}};
        int[] mColors = new int[]{selected, normal, disabled};
        return new ColorStateList(mColorStateList, mColors);
    }

    /**
     * Both entries require enabled: enabled and checked gives checked, and enabled alone gives
     * normal.
     */
    public static ColorStateList getColorStateListForCheck(int normal, int checked) {
        int[][] mColorStateList = new int[][]{new int[]{android.R.attr.state_enabled,
                android.R.attr.state_checked}, new int[]{android.R.attr.state_enabled}};
        int[] mColors = new int[]{checked, normal};
        return new ColorStateList(mColorStateList, mColors);
    }

    /**
     * Every call names the same file in private mode, so all save and get methods share one store.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(PERF_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * commit writes synchronously on the calling thread before returning.
     */
    public static void saveString(Context context, String key, String value) {
        getSharedPreferences(context).edit().putString(key, value).commit();
    }

    /**
     * Returns defValue when the key is absent; a value of another type stored under the key throws
     * ClassCastException.
     */
    public static String getString(Context context, String key, String defValue) {
        return getSharedPreferences(context).getString(key, defValue);
    }

    public static void saveInt(Context context, String key, int value) {
        getSharedPreferences(context).edit().putInt(key, value).commit();
    }

    /**
     * Same lookup as getString for int values; the long and boolean getters below follow the same
     * pattern.
     */
    public static int getInt(Context context, String key, int defValue) {
        return getSharedPreferences(context).getInt(key, defValue);
    }

    public static void saveLong(Context context, String key, long value) {
        getSharedPreferences(context).edit().putLong(key, value).commit();
    }

    public static long getLong(Context context, String key, long defValue) {
        return getSharedPreferences(context).getLong(key, defValue);
    }

    public static void saveBool(Context context, String key, boolean value) {
        getSharedPreferences(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getBool(Context context, String key, boolean defValue) {
        return getSharedPreferences(context).getBoolean(key, defValue);
    }
}
