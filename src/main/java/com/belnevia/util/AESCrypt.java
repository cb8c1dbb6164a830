package com.belnevia.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC with PKCS5 padding; the key is the SHA-256 of the password, the IV all zeros, and the
 * cipher text travels as Base64.
 */
public class AESCrypt {

	private static Cipher cipher(int mode, String password) throws GeneralSecurityException {
		byte[] key = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		c.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
		return c;
	}

	public static String encrypt(String password, String text) throws GeneralSecurityException {
		byte[] out = cipher(Cipher.ENCRYPT_MODE, password).doFinal(text.getBytes(StandardCharsets.UTF_8));
		return java.util.Base64.getEncoder().encodeToString(out);
	}

	/**
	 * Throws on text that is not Base64 or not encrypted with this password.
	 */
	public static String decrypt(String password, String base64) throws GeneralSecurityException {
		byte[] in;
		try {
			in = java.util.Base64.getDecoder().decode(base64.trim());
		} catch (IllegalArgumentException e) {
			throw new GeneralSecurityException(e);
		}
		return new String(cipher(Cipher.DECRYPT_MODE, password).doFinal(in), StandardCharsets.UTF_8);
	}
}
