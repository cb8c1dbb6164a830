package com.belnevia.util.webapi.Response;

import java.util.List;

/**
 * Answer of the title list: the usual envelope with the titles as result.
 */
public class ZhiChengListEN {

	private String status;
	private String msg;
	private List<ZhiChengEN> result;

	public String getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	public List<ZhiChengEN> getTitleList() {
		return result;
	}
}
