package com.sysaro.sdk.utils;

/**
 * Checks and cleaning of what the user types into the account dialogs (the rules are in
 * ValidationUtils).
 */
public class CheckFormatUtil {

    /**
     * Removes tabs, line breaks and spaces; null gives "".
     */
    public static String cleanStringTAB(String text) {
        return ValidationUtils.removeWhitespace(text);
    }

    /**
     * A 15- or 18-character ID card number.
     */
    public static boolean isLegalId(String idCard) {
        return ValidationUtils.isIdCardNumber(idCard);
    }

    /**
     * A name in Chinese characters, optionally two parts joined by a middle dot.
     */
    public static boolean isLegalName(String name) {
        return ValidationUtils.isChineseName(name);
    }
}
