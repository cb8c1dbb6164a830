package com.belnevia.util.webapi.Response;

/**
 * A doctor's title; systemId 0 is inside the public system, 1 outside.
 */
public class ZhiChengEN {

	private int id;
	private int systemId;
	private String titleName;

	public int getId() {
		return id;
	}

	public int getSystemId() {
		return systemId;
	}

	public String getTitleName() {
		return titleName;
	}
}
