package com.belnevia.sdk.core.listener;

import com.belnevia.sdk.util.YiParamsExt;

import java.util.List;

/**
 * @Title:YiMucRosterListener
 */

public interface YiMucRosterListener {

	/**
	 * 服务器传回群成员信息回调
	 */
	void handleMucRoster(List<YiParamsExt> params);

	/**
	 * 群成员第一次加入回调
	 */
	void handleMucRosterUpdated(YiParamsExt params);

	/**
	 * 群成员退群回调
	 */
	void handleMucRosterRemoved(YiParamsExt params);

}
