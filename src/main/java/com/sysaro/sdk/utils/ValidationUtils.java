/*
 * Static checks for real-name input: a Chinese name, a 15- or 18-character ID number, and
 * whitespace stripping.
 */
package com.sysaro.sdk.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValidationUtils {

    /**
     * 是否是合法姓名，只支持汉字，以及汉字和汉字之间的中点号 · （\u00b7） 或 •（\u2022）
     * ^[\u4e00-\u9fa5]+$ 判断字符串全部由汉字组成
     * ^[\u4e00-\u9fa5]+[\u00b7\u2022][\u4e00-\u9fa5]+$ 判断字符串由两部分汉字组成，其中间有中点号
     *
     * @param name 姓名
     * @return
     */
    public static boolean isChineseName(String name) {
        // With either dot present, the name must be exactly two runs of CJK ideographs around one
        // dot, so 张·三 passes while ·张 and 张··三 fail. Otherwise it must be CJK ideographs only. A
        // null name throws NullPointerException.
        if (name.contains("·") || name.contains("•")) {
            if (name.matches("^[\\u4e00-\\u9fa5]+[\\u00b7\\u2022][\\u4e00-\\u9fa5]+$")) {
                return true;
            } else {
                return false;
            }
        }
        if (name.matches("^[\\u4e00-\\u9fa5]+$")) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * 是否是合法15位或者18位身份证号码
     * (^\d{15}$) 匹配15位身份证，全部由数字组成
     * (^\d{17}([0-9]|X)$) 匹配18位身份证，前面17位由数字组成，后面一位由数字和大写X构成
     *
     * @param idCard 身份证号码
     * @return
     */
    public static boolean isIdCardNumber(String idCard) {
        //正则判断，15位和18位身份证
        String idReg = "(^\\d{15}$)|(^\\d{17}([0-9]|X)$)";
        // Uppercasing lets a lowercase x in the eighteenth place match.
        String idCard2 = idCard.toUpperCase();
        if (idCard2.matches(idReg)) {
            return true;
        } else {
            return false;
        }
    }

    public static String removeWhitespace(String content) {
        if (content != null) {
            // \s* also matches empty stretches, which replaceAll leaves unchanged, so the net
            // effect is to remove every whitespace character, e.g. "a b\n" becomes "ab".
            Pattern p = Pattern.compile("\t|\r|\n|\\s*");
            Matcher m = p.matcher(content);
            content = m.replaceAll("");
            return content;
        }

        return "";
    }

}
