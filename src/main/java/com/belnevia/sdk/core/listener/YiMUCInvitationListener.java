package com.belnevia.sdk.core.listener;

import com.belnevia.sdk.util.YiParamsExt;

/**
 * @Title:YiMUCInvitationListener
 */

public interface YiMUCInvitationListener {

	/**
	 * 处理入群申请回调
	 */
	public void handleMUCRegister(YiParamsExt params);

	/**
	 * 处理入群申请后群主同意申请回调
	 */
	public void handleMUCAgree(YiParamsExt params);

	/**
	 * 处理入群申请后群主不同意申请回调
	 */
	public void handleMUCDisagree(YiParamsExt params);

	/**
	 * 被邀请进群回调
	 * 
	 */
	public void handleMUCInvitation(YiParamsExt params);

}
