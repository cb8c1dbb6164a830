package com.belnevia.ui;

import java.util.List;
import java.util.Map;

/**
 * 咨询列表信息: the server's consultations (one map per consultation) shown beside the local
 * conversations.
 */
public class ChatlistInfo {

	private List<Map<String, Object>> recordList;

	public List<Map<String, Object>> getRecordList() {
		return recordList;
	}

	public void setRecordList(List<Map<String, Object>> recordList) {
		this.recordList = recordList;
	}
}
