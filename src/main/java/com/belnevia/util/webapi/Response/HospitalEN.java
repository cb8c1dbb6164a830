/*
 * Read-only holder of one hospital's id, level id and name; being Serializable, it can be written
 * whole into an object stream.
 */
package com.belnevia.util.webapi.Response;

import java.io.Serializable;

/**
 * One hospital of the hospital list.
 */
public class HospitalEN implements Serializable {

	private String id;
	private String levelId;
	private String hpName;

	public String getId() {
		return id;
	}

	public String getLevelId() {
		return levelId;
	}

	public String getHpName() {
		return hpName;
	}
}
