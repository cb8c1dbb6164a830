package com.belnevia.util.webapi.Response;

import java.util.List;

/**
 * Answer of the hospital list: the usual envelope with the hospitals as result.
 */
public class HospitalListEN {

	private String status;
	private String msg;
	private List<HospitalEN> result;

	public String getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	public List<HospitalEN> getResult() {
		return result;
	}
}
