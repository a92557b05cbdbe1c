/*
 * Resolves resource IDs by name at runtime through Resources.getIdentifier, within the package of
 * the Context given to init. init must run first, or every lookup dereferences null resources.
 * Each typed getter returns 0 when the package has no resource of that name and type.
 */
package com.sysaro.sdk.ui;

import android.content.Context;
import android.content.res.Resources;

/**
 * sdk中资源管理类
 */
public class Res {
    private static Resources resources;
    private static String packageName;

    public static void init(Context context) {
        resources = context.getResources();
        packageName = context.getPackageName();
    }

    public static int getLayout(String name) {
        return resources.getIdentifier(name, "layout", packageName);
    }

    public static int getId(String name) {
        return resources.getIdentifier(name, "id", packageName);
    }

    public static int getString(String name) {
        return resources.getIdentifier(name, "string", packageName);
    }

    public static int getDrawable(String name) {
        return resources.getIdentifier(name, "drawable", packageName);
    }

    public static int getStyle(String name) {
        return resources.getIdentifier(name, "style", packageName);
    }

    public static int getColor(String name) {
        return resources.getIdentifier(name, "color", packageName);
    }

    public static int getDimen(String name) {
        return resources.getIdentifier(name, "dimen", packageName);
    }

    public static int getAnim(String name) {
        return resources.getIdentifier(name, "anim", packageName);
    }

    public static int getInteger(String name) {
        return resources.getIdentifier(name, "integer", packageName);
    }

    public static int getBool(String name) {
        return resources.getIdentifier(name, "bool", packageName);
    }

    /**
     * Reads the field from the package's generated R$styleable class by reflection. Any failure,
     * such as a missing class or field, gives an empty array instead of an exception.
     */
    public static final int[] getStyleable(String name) {
        try {
            Class<?> klass = Class.forName(packageName + ".R$styleable");
            return (int[]) klass.getDeclaredField(name).get(null);
        } catch (Throwable t) {
            // 找不到时返回空数组
        }
        return new int[]{};
    }

    /**
     * Reads an int index the same way. Any failure, including a field that holds an array rather
     * than an Integer, returns 0, which is also a valid index.
     */
    public static final int getStyleableIndex(String name) {
        try {
            Class<?> klass = Class.forName(packageName + ".R$styleable");
            return (Integer) klass.getDeclaredField(name).get(null);
        } catch (Throwable t) {
            // 找不到时返回 0
        }
        return 0;
    }
}
