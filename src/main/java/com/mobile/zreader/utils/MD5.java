package com.mobile.zreader.utils;

import java.security.MessageDigest;

/**
 * MD5 digest of a string, used by FileService to name cached files.
 */
public class MD5 {

	/**
	 * 返回字符串的MD5值, 32位小写十六进制
	 */
	public static String get(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("utf-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// & 0xff gives 0..255, so each byte becomes exactly two digits: 10 gives 0a, -1
				// gives ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// MD5 and UTF-8 are always present.
			throw new IllegalStateException(e);
		}
	}
}
