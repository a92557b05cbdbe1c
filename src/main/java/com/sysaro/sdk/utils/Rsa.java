/*
 * Gathers the SDK's signing and encryption helpers: RSA encryption and decryption with PKCS1
 * padding, SHA1withRSA signatures, and two MD5 request signatures built from a parameter map. Keys
 * arrive as Base64 strings and are parsed into X.509 public or PKCS#8 private keys on every call;
 * nothing is cached. Failures are handled in different ways: some methods print the exception and
 * return null or false, decryptByPublicKey and decryptWithRSA throw, and the MD5 helpers wrap
 * checked exceptions in RuntimeException.
 */
package com.sysaro.sdk.utils;

import com.sysaro.sdk.SdkParams;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Map;
import java.util.Objects;

import javax.crypto.Cipher;

public class Rsa {

    private static final String ALGORITHM = "RSA";
    public static final String SIGN_ALGORITHMS = "SHA1WithRSA";

    /**
     * 128 bytes is one ciphertext block of a 1024-bit key; 117 is that minus the 11 bytes PKCS#1
     * v1.5 padding needs.
     */
    private static final int MAX_ENCRYPT_BLOCK = 117;
    private static final int MAX_DECRYPT_BLOCK = 128;

    public static String LOGIN_PUBLIC_KEY = SdkParams.loginPublicKey;
    public static String LOGIN_PRIVATE_KEY = "YOUR_LOGIN_PRIVATE_KEY";

    /**
     * Decodes the key with android.util.Base64 and parses it as an X.509 SubjectPublicKeyInfo for
     * the given algorithm.
     */
    private static PublicKey getPublicKeyFromX509(String algorithm, String bysKey)
            throws NoSuchAlgorithmException, Exception {
        byte[] decodedKey = android.util.Base64.decode(bysKey, android.util.Base64.DEFAULT);
        X509EncodedKeySpec x509 = new X509EncodedKeySpec(decodedKey);

        KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
        return keyFactory.generatePublic(x509);
    }

    //RSA加密
    public static String encrypt(String data, String pubKey) {
        try {
            PublicKey publicKey = getPublicKeyFromX509("RSA", pubKey);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] enBytes = null;
            // A single doFinal call, so the UTF-8 input must fit in one RSA block, at most 117
            // bytes for a 1024-bit key; longer input throws and the method returns null.
            enBytes = cipher.doFinal(data.getBytes("UTF-8"));

            // Base64.DEFAULT inserts line breaks, so the returned text contains newlines.
            return new String(android.util.Base64.encode(enBytes, android.util.Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    //私钥对象
    private static PrivateKey getPrivateKey(String key)
            throws NoSuchAlgorithmException, InvalidKeySpecException,
            NoSuchProviderException {
        byte[] pkcs8EncodedKey = android.util.Base64.decode(key, android.util.Base64.DEFAULT);
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(pkcs8EncodedKey);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return keyFactory.generatePrivate(pkcs8KeySpec);
    }

    //私钥解密
    public static String decrypt(String cipherText, String privKey) {
        try {
            PrivateKey privateKey = getPrivateKey(privKey);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            byte[] deBytes = cipher.doFinal(android.util.Base64.decode(cipherText, android.util.Base64.DEFAULT));
            // Decodes the plaintext with the platform default charset, whereas encrypt encodes
            // with UTF-8 by name.
            return new String(deBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    //公钥解密
    public static byte[] decryptByPublicKey(byte[] data,String key) throws Exception{
        byte[] keyBytes = android.util.Base64.decode(key, android.util.Base64.DEFAULT);
        X509EncodedKeySpec x509KeySpec=new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory=KeyFactory.getInstance(ALGORITHM);
        PublicKey publicKey=keyFactory.generatePublic(x509KeySpec);
        //对数据解密
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, publicKey);

        // Splits the ciphertext into 128-byte blocks and decrypts each with its own doFinal,
        // appending the plaintext pieces in order: a 256-byte input runs two blocks, at offsets 0
        // and 128.
        int inputLen = data.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;
        // 对数据分段解密
        while (inputLen - offSet > 0) {
            if (inputLen - offSet > MAX_DECRYPT_BLOCK) {
                cache = cipher.doFinal(data, offSet, MAX_DECRYPT_BLOCK);
            } else {
                cache = cipher.doFinal(data, offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            // offSet is recomputed from the block count, and the last block is whatever remains
            // after the full blocks.
            offSet = i * MAX_DECRYPT_BLOCK;
        }
        byte[] decryptedData = out.toByteArray();
        out.close();
        return decryptedData;
    }



    /**
     * 使用私钥对数据进行签名.
     */
    public static String sign(String content, String privateKey) {
        try {
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64.decode(privateKey));
            KeyFactory keyf = KeyFactory.getInstance("RSA");
            PrivateKey priKey = keyf.generatePrivate(priPKCS8);

            Signature signature = Signature.getInstance(SIGN_ALGORITHMS);

            signature.initSign(priKey);
            signature.update(content.getBytes("utf-8"));

            byte[] signed = signature.sign();

            return Base64.encode(signed);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Turns each byte into two hex digits, padding values below 16 with a leading zero, then
     * upper-cases the result: {0x0A, 0xFF} gives "0AFF". A null array gives an empty string.
     */
    private static String byte2hex(byte[] b) {
        StringBuilder sbuilder = new StringBuilder();
        String tmp = null;
        for (int n = 0; b != null && n < b.length; n++) {

            tmp = (Integer.toHexString(b[n] & 0XFF));
            if (tmp.length() == 1) {
                sbuilder.append('0');
            }
            sbuilder.append(tmp);
        }
        return sbuilder.toString().toUpperCase();
    }

    /**
     * 使用公钥对数据进行校验.
     */
    public static boolean doCheck(String content, String sign, String publicKey) {
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            byte[] encodedKey = Base64.decode(publicKey);
            PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));

            Signature signature = Signature.getInstance(SIGN_ALGORITHMS);

            signature.initVerify(pubKey);
            signature.update(content.getBytes("utf-8"));

            return signature.verify(Base64.decode(sign));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * RSA公钥解密
     *
     * @param content    待解密内容
     * @param privateKey Base64 编码的公钥
     * @return 解密后的内容
     * @throws Exception 解密失败时
     */
    public static String decryptWithRSA(String content, String privateKey) throws Exception {
        // The argument is parsed as an X.509 public key. loadPublicKey returns null on a bad key,
        // and requireNonNull turns that into a NullPointerException carrying this message.
        RSAPublicKey publicKey = loadPublicKey(privateKey);
        Objects.requireNonNull(publicKey, "decrypt PublicKey is null !");
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, publicKey);
        byte[] deBytes = cipher.doFinal(android.util.Base64.decode(content, android.util.Base64.DEFAULT));
        return new String(deBytes);
    }

    public static RSAPublicKey loadPublicKey(String publicKeyStr) {
        try {
            byte[] buffer = android.util.Base64.decode(publicKeyStr, android.util.Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
            return (RSAPublicKey) keyFactory.generatePublic(keySpec);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds key1value1key2value2... in the map's iteration order, appends url and the salt, and
     * returns the MD5 digest as 32 uppercase hex digits. {"a":"1"} with url "u" hashes "a1u"
     * followed by the salt. The same entries in another iteration order give a different digest,
     * and a null value contributes the text "null".
     */
    static public String md5Decode32(Map<String, String> parameter, String url) {
        String unmd5Str = "";
        for (String key : parameter.keySet()) {
            String value = parameter.get(key);
            unmd5Str += key + value;
        }
        unmd5Str += url + "YOUR_MD5_SALT";

        byte[] secretBytes = null;
        try {
            secretBytes = MessageDigest.getInstance("MD5").digest(
                    unmd5Str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("NoSuchAlgorithmException", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("UnsupportedEncodingException", e);
        }
        StringBuilder md5code = new StringBuilder(secretBytes.length * 2);
        for (byte secretByte : secretBytes) {
            // Masks to 0..255 and pads values below 16, so every byte gives exactly two digits.
            int j = secretByte & 0xff;
            if (j < 16) {
                md5code.append("0");
            }
            md5code.append(Integer.toHexString(j));
        }
        return md5code.toString().toUpperCase();
    }

    /**
     * Hashes "key=value&" for each entry in iteration order, followed by "key=" and clientSecret:
     * {"a":"1","b":"2"} hashes "a=1&b=2&key=" plus the secret. The MD5 digest is returned as 32
     * uppercase hex digits.
     */
    static public String ftySign(Map<String, String> parameter) {
        String secretKey = SdkParams.clientSecret;
        String unmd5Str = "";

        for (String key : parameter.keySet()) {
            String value = parameter.get(key);
            unmd5Str += key + "=" + value + "&";
        }
        unmd5Str += "key=" + secretKey;

        byte[] secretBytes = null;
        try {
            secretBytes = MessageDigest.getInstance("MD5").digest(
                    unmd5Str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("NoSuchAlgorithmException", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("UnsupportedEncodingException", e);
        }
        StringBuilder md5code = new StringBuilder(secretBytes.length * 2);
        for (byte secretByte : secretBytes) {
            int j = secretByte & 0xff;
            if (j < 16) {
                md5code.append("0");
            }
            md5code.append(Integer.toHexString(j));
        }
        return md5code.toString().toUpperCase();
    }
}
