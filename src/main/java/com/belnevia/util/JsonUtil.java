package com.belnevia.util;

import com.google.gson.Gson;

/**
 * JSON text to objects: JSON objects become Maps, arrays Lists and numbers Doubles when the
 * target is Map.class; any other class is filled field by field.
 */
public class JsonUtil {

	private static final Gson GSON = new Gson();

	/**
	 * Returns null for null or empty text and for text that is not JSON of the wanted shape.
	 */
	public static <T> T format(String json, Class<T> clazz) {
		if (json == null) {
			return null;
		}
		try {
			return GSON.fromJson(json, clazz);
		} catch (Exception e) {
			return null;
		}
	}
}
