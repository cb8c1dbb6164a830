package com.belnevia.util;

import java.nio.charset.Charset;

/**
 * Base64 decoding without checked exceptions; line breaks and spaces in the input are skipped.
 */
public class YiBase64 {

	public static byte[] decode(byte[] data) {
		return java.util.Base64.getMimeDecoder().decode(data);
	}

	/**
	 * Decodes the text and reads the bytes back in the given charset.
	 */
	public static String decode(String data, String charset) {
		return new String(decode(data.getBytes(Charset.forName(charset))), Charset.forName(charset));
	}
}
