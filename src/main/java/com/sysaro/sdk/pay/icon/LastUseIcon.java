/*
 * Stores and reads the last used pay type as an int in a private SharedPreferences file, using the
 * file and key names from SdkInfo.
 */
package com.sysaro.sdk.pay.icon;

import android.content.Context;
import android.content.SharedPreferences;

import com.sysaro.sdk.SdkInfo;

public class LastUseIcon {
    private static final String SP_NAME = SdkInfo.SP_FILE_LAST_PAY_ICON;
    private static final String KEY_LAST_USE_TYPE = SdkInfo.KEY_PAY_TYPE;

    public static void saveLastUseType(Context context, int type) {
        SharedPreferences pref = context.getSharedPreferences(SP_NAME, android.content.Context.MODE_PRIVATE);
        // apply() writes to disk in the background, while later reads through SharedPreferences
        // see the new value at once.
        pref.edit().putInt(KEY_LAST_USE_TYPE, type).apply();
    }

    public static int getLastUseType(Context context) {
        SharedPreferences pref = context.getSharedPreferences(SP_NAME, android.content.Context.MODE_PRIVATE);
        // Returns 0 when nothing has been saved. 0 has no entry in PayIcon's type table.
        return pref.getInt(KEY_LAST_USE_TYPE, 0);
    }
}
