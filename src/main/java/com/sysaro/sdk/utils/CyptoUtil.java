package com.sysaro.sdk.utils;

import android.util.Base64;

/**
 * Reversible encoding of stored text: de encodes (Base64 of the UTF-8 bytes), dd decodes.
 */
public class CyptoUtil {

    public static String de(String text) {
        try {
            return Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * "" for text that de did not make.
     */
    public static String dd(String text) {
        try {
            return new String(Base64.decode(text, Base64.NO_WRAP), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
