package com.sysaro.sdk.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.sysaro.xutils.http.RequestParams;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Hashes, the AES that protects the stored accounts, version compare and small helpers.
 */
public class Utility {

    private static final String HEX = "0123456789abcdef";

    /**
     * MD5 of the UTF-8 bytes as 32 lower-case hex digits.
     */
    public static String md5(String text) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes("UTF-8")));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * MD5 of a file's content as hex, null if it cannot be read.
     */
    public static String md5sum(String path) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(path);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) > 0) {
                    digest.update(buffer, 0, len);
                }
            } finally {
                in.close();
            }
            return toHex(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(HEX.charAt((b >> 4) & 0xf)).append(HEX.charAt(b & 0xf));
        }
        return sb.toString();
    }

    public static byte[] base64Encode(byte[] data) {
        return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
    }

    public static String getMno(Context context) {
        return NetUtil.getMno(context);
    }

    public static boolean checkNet(Context context) {
        return NetUtil.hasNet(context);
    }

    public static String encodeUrl(RequestParams params) {
        return NetUtil.encodeUrl(params);
    }

    /**
     * The keys the system build is signed with, e.g. "release-keys".
     */
    public static String getBk() {
        return Build.TAGS == null ? "" : Build.TAGS;
    }

    /**
     * Compares dotted versions part by part, numerically where both parts are numbers: "1.10" is
     * newer than "1.9", and "1.2.1" newer than "1.2". Positive when v1 is newer.
     */
    public static int cmpVersion(String v1, String v2) {
        String[] a = String.valueOf(v1).trim().split("\\.");
        String[] b = String.valueOf(v2).trim().split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            String x = i < a.length ? a[i] : "0";
            String y = i < b.length ? b[i] : "0";
            int cmp;
            try {
                cmp = Long.compare(Long.parseLong(x), Long.parseLong(y));
            } catch (NumberFormatException e) {
                cmp = x.compareTo(y);
            }
            if (cmp != 0) {
                return cmp;
            }
        }
        return 0;
    }

    /**
     * AES with the MD5 of key as its 128-bit key; the result is hex. Empty text stays as it is.
     */
    public static String encryptAES(String text, String key) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        try {
            return toHex(aes(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes("UTF-8")));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reverses encryptAES; null when the text was not made with this key.
     */
    public static String decryptAES(String text, String key) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        try {
            byte[] data = new byte[text.length() / 2];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) Integer.parseInt(text.substring(i * 2, i * 2 + 2), 16);
            }
            return new String(aes(Cipher.DECRYPT_MODE, key).doFinal(data), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher aes(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(String.valueOf(key).getBytes("UTF-8")), "AES"));
        return cipher;
    }

    /**
     * length random hex digits.
     */
    public static String getRandomStringHex(int length) {
        Random random = new Random();
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(HEX.charAt(random.nextInt(16)));
        }
        return sb.toString();
    }
}
