/*
 * Copies fourteen entries of a map into String fields once, at construction, and exposes them
 * read-only. Several fields take their value from a key with another name, such as userId from
 * askerId and time from finshT.
 */
package com.belnevia.ui.Advisory;

import java.util.Map;

/**
 * 咨询档案: one finished consultation of the records list, read from a row of the server's
 * "histories".
 */
public class ConsultingInfo {

	private String id;
	private String recordId;
	private String userId;
	private String name;
	private String sex;
	private String babyAgeStr;
	private String toName;
	private String imageUrl;
	private String time;
	private String content;
	private String star1;
	private String star2;
	private String star3;
	private String evalutionmsg;

	/**
	 * Leaves every field null, unlike the map constructor, which never leaves one null.
	 */
	public ConsultingInfo() {
	}

	/**
	 * Each value goes through get, so a missing key or a null value becomes the empty string, and
	 * any other object becomes its String.valueOf text. For example, Integer 4 under star1 becomes
	 * "4".
	 */
	public ConsultingInfo(Map<String, Object> map) {
		id = get(map, "id");
		recordId = get(map, "recordId");
		userId = get(map, "askerId");
		name = get(map, "babyName");
		sex = get(map, "babySex");
		babyAgeStr = get(map, "babyAgeStr");
		toName = get(map, "nickName");
		imageUrl = get(map, "logo");
		time = get(map, "finshT");
		content = get(map, "content");
		star1 = get(map, "star1");
		star2 = get(map, "star2");
		star3 = get(map, "star3");
		evalutionmsg = get(map, "evalutionmsg");
	}

	private static String get(Map<String, Object> map, String key) {
		Object v = map.get(key);
		return v == null ? "" : String.valueOf(v);
	}

	public String getId() {
		return id;
	}

	public String getRecordId() {
		return recordId;
	}

	public String getUserId() {
		return userId;
	}

	public String getName() {
		return name;
	}

	public String getSex() {
		return sex;
	}

	public String getBabyAgeStr() {
		return babyAgeStr;
	}

	public String getToName() {
		return toName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getTime() {
		return time;
	}

	public String getContent() {
		return content;
	}

	public String getStar1() {
		return star1;
	}

	public String getStar2() {
		return star2;
	}

	public String getStar3() {
		return star3;
	}

	public String getEvalutionmsg() {
		return evalutionmsg;
	}
}
