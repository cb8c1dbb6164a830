package com.belnevia.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Algorithms {

	/**
	 * Lowercase hex digest of salt followed by text (UTF-8), e.g. algo "SHA1" or "MD5".
	 */
	public static String hexDigest(String salt, String text, String algo)
			throws NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance(algo);
		byte[] out = md.digest((salt + text).getBytes(StandardCharsets.UTF_8));
		StringBuilder sb = new StringBuilder(out.length * 2);
		for (byte b : out) {
			sb.append(Character.forDigit((b >> 4) & 0xf, 16));
			sb.append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}
}
