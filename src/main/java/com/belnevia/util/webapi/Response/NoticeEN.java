package com.belnevia.util.webapi.Response;

import java.util.List;
import java.util.Map;

/**
 * Answer of the system notice list: the usual envelope with the notices as result.
 */
public class NoticeEN {

	private String status;
	private String msg;
	private List<Map<String, Object>> result;

	public String getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	public List<Map<String, Object>> getResult() {
		return result;
	}
}
