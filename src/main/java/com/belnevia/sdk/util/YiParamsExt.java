package com.belnevia.sdk.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Named string values that travel as one flat JSON object.
 */
public class YiParamsExt {

	private static final Gson GSON = new Gson();

	private final Map<String, String> mParams = new LinkedHashMap<String, String>();

	public void addParam(String key, String value) {
		mParams.put(key, value);
	}

	public void addParam(String key, boolean value) {
		mParams.put(key, String.valueOf(value));
	}

	public String getParam(String key) {
		return mParams.get(key);
	}

	/**
	 * False when the value is missing or not "true".
	 */
	public boolean getBooleanParam(String key) {
		return Boolean.parseBoolean(mParams.get(key));
	}

	public Map<String, String> getParams() {
		return mParams;
	}

	/**
	 * The params as a JSON object; null values are left out.
	 */
	public String paramsToJson() {
		return GSON.toJson(mParams);
	}

	/**
	 * Adds every member of a JSON object, nested values as their JSON text. Throws
	 * IllegalArgumentException when the text is not a JSON object.
	 */
	public void paramsFromJson(String json) {
		JsonObject obj;
		try {
			obj = JsonParser.parseString(json).getAsJsonObject();
		} catch (Exception e) {
			throw new IllegalArgumentException("not a JSON object: " + json, e);
		}
		for (Map.Entry<String, JsonElement> e : obj.entrySet()) {
			JsonElement v = e.getValue();
			mParams.put(e.getKey(), v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString());
		}
	}
}
