/*
 * Computes MD5 digests and renders the bytes as uppercase hexadecimal, two characters per byte, so
 * the digest of a string comes back as 32 characters.
 */
package com.rendaro.mall.android.cart.handler;

import java.security.MessageDigest;

public class CryptUtil {
	private static final String[] strDigits = { "0", "1", "2", "3", "4", "5",
			"6", "7", "8", "9", "A", "B", "C", "D", "E", "F"};

	/**
	 * 字节数组转换16进制字符串
	 */
	public static String byteArrayToHexString(byte[] bByte) {
		StringBuffer sBuffer = new StringBuffer();
		for (int i = 0; i < bByte.length; i++) {
			sBuffer.append(byteToHexString(bByte[i]));
		}
		return sBuffer.toString();
	}

	/**
	 * 单个字节转换成16进制字符串
	 */
	private static String byteToHexString(byte b) {
		// Java bytes are signed. Adding 256 maps -1 to 255, which splits into 15 and 15 and yields
		// FF.
		int i = b;
		if (i < 0)
			i += 256;
		int d1 = i / 16;
		int d2 = i % 16;
		return strDigits[d1] + strDigits[d2];
	}

	/**
	 * MD5加密算法
	 */
	public static byte[] md5Digest(byte[] arrayBytes) throws Exception {
		MessageDigest md = MessageDigest.getInstance("MD5");
		return md.digest(arrayBytes);
	}

	/**
	 * MD5加密
	 */
	public static String md5Digest(String strObj) throws Exception {
		// getBytes() uses the platform default charset, so the hash of non-ASCII text depends on
		// that charset.
		return byteArrayToHexString(md5Digest(strObj.getBytes()));
	}
}
