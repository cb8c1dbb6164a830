/*
 * Gson target for cities.json, holding the parsed city records in RECORDS.
 */
package com.belnevia.util.wheelview.wheelview;

import java.io.Serializable;
import java.util.List;

public class CityList implements Serializable {

	private List<CityEN> RECORDS;

	public List<CityEN> getRECORDS() {
		return RECORDS;
	}

	public void setRECORDS(List<CityEN> rECORDS) {
		RECORDS = rECORDS;
	}
}
