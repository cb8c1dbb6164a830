/*
 * Holds a province's id and name as read-only fields, plus a settable list of its cities that
 * stays null until setCityENs is called.
 */
package com.belnevia.util.wheelview.wheelview;

import java.io.Serializable;
import java.util.List;

/**
 * A province of provinces.json; its cities are attached after loading.
 */
public class ProvinceEN implements Serializable {

	private int provinceid;
	private String province;
	private List<CityEN> cityENs;

	public int getProvinceid() {
		return provinceid;
	}

	public String getProvince() {
		return province;
	}

	public List<CityEN> getCityENs() {
		return cityENs;
	}

	public void setCityENs(List<CityEN> cityENs) {
		this.cityENs = cityENs;
	}
}
