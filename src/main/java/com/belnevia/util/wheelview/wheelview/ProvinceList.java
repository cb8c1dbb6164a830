/*
 * Gson target for provinces.json, holding the parsed province records in RECORDSS.
 */
package com.belnevia.util.wheelview.wheelview;

import java.io.Serializable;
import java.util.List;

public class ProvinceList implements Serializable{
	private List<ProvinceEN> RECORDSS;
	public List<ProvinceEN> getRECORDSS() {
		return RECORDSS;
	}
	public void setRECORDSS(List<ProvinceEN> rECORDSS) {
		RECORDSS = rECORDSS;
	}
}
