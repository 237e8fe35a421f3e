package com.rendaro.mall.android.common;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密工具
 * Protects the verification-code request: genKey turns the request's parts into a key and
 * aesEncrypt encrypts the payload with it.
 */
public class EncryptUtil {

    private EncryptUtil() {
    }

    /**
     * The key: the MD5 digest of the parts written one after another (UTF-8), as 32 lowercase
     * hex digits. genKey("138", "1", "MallResetPwd", "20190308") is the MD5 of
     * "1381MallResetPwd20190308".
     */
    public static String genKey(String... parts) throws Exception {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            builder.append(part);
        }
        byte[] digest = MessageDigest.getInstance("MD5").digest(builder.toString().getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    /**
     * AES-128 in ECB mode with PKCS#5 padding over the UTF-8 bytes of content; the 16 key bytes
     * are the ones the 32 hex digits of key stand for. The result is standard Base64 (with
     * padding, no line breaks).
     */
    public static String aesEncrypt(String content, String key) throws Exception {
        byte[] keyBytes = new byte[key.length() / 2];
        for (int i = 0; i < keyBytes.length; i++) {
            keyBytes[i] = (byte) Integer.parseInt(key.substring(2 * i, 2 * i + 2), 16);
        }
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
        byte[] encrypted = cipher.doFinal(content.getBytes("UTF-8"));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
