package com.belnevia.util.wheelview.wheelview;

import java.io.Serializable;

/**
 * A city of cities.json, tied to its province by provinceid.
 */
public class CityEN implements Serializable {

	private int cityid;
	private String city;
	private int provinceid;

	public int getCityid() {
		return cityid;
	}

	public String getCity() {
		return city;
	}

	public int getProvinceid() {
		return provinceid;
	}
}
