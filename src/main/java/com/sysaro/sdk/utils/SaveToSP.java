/*
 * Wraps SharedPreferences reads and writes on the Activity returned by
 * FTYXSDK.getInstance().getActivity(). The two-argument overloads use the preferences file "fty";
 * the others take the file name. Each call opens the file again and writes with commit, which
 * blocks until the value is stored. getActivity must return a non-null Activity before any call,
 * or a NullPointerException follows.
 */
package com.sysaro.sdk.utils;

import android.app.Activity;
import android.content.SharedPreferences;

import com.sysaro.sdk.FTYXSDK;

public class SaveToSP {

    public static void save(String key, String val) {
        SaveToSP.save("fty", key, val);
    }

    public static void save(String key, Boolean val) {
        SaveToSP.save("fty", key, val);
    }

    /**
     * putBoolean unboxes val, so a null Boolean throws NullPointerException.
     */
    public static void save(String spName, String key, Boolean val) {
        SharedPreferences sharedPreferences = FTYXSDK.getInstance().getActivity().getSharedPreferences(spName, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, val);
        // commit is synchronous; its success flag is not checked.
        editor.commit();
    }

    public static void save(String spName, String key, String val) {
        SharedPreferences sharedPreferences = FTYXSDK.getInstance().getActivity().getSharedPreferences(spName, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, val);
        editor.commit();
    }

    /**
     * Only String and Boolean values have shortcuts to the "fty" file; long values need the file
     * name.
     */
    public static void save(String spName, String key, long val) {
        SharedPreferences sharedPreferences = FTYXSDK.getInstance().getActivity().getSharedPreferences(spName, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(key, val);
        editor.commit();
    }



    public static String get(String key, String defaultVal) {
        return SaveToSP.get("fty", key, defaultVal);
    }

    /**
     * Reading a key that was stored with another type throws ClassCastException.
     */
    public static String get(String spName, String key, String defaultVal) {
        SharedPreferences sharedPreferences = FTYXSDK.getInstance().getActivity().getSharedPreferences(spName, Activity.MODE_PRIVATE);

        return sharedPreferences.getString(key, defaultVal);
    }

    public static long get(String spName, String key, long defaultVal) {
        SharedPreferences sharedPreferences = FTYXSDK.getInstance().getActivity().getSharedPreferences(spName, Activity.MODE_PRIVATE);
        return sharedPreferences.getLong(key, defaultVal);
    }

    /**
     * A null defaultVal throws NullPointerException when it is unboxed for getBoolean.
     */
    public static boolean get(String spName, String key, Boolean defaultVal) {
        SharedPreferences sharedPreferences = FTYXSDK.getInstance().getActivity().getSharedPreferences(spName, Activity.MODE_PRIVATE);

        return sharedPreferences.getBoolean(key, defaultVal);
    }

}
