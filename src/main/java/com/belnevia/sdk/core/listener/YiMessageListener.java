package com.belnevia.sdk.core.listener;

import com.belnevia.sdk.util.YiParamsExt;

/**
 * @Title:YiMessageListener
 */

public interface YiMessageListener {

	/**
	 * 已发送的消息回执
	 */
	void handleMessageReceipt(YiParamsExt params);

	/**
	 * 接收到的消息
	 */
	void handleMessage(YiParamsExt params);

}
