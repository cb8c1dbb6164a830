package com.belnevia.util;

public class YiUtils {

	/**
	 * True for null, empty or blank text.
	 */
	public static boolean isStringInvalid(String str) {
		return str == null || str.trim().length() == 0;
	}
}
