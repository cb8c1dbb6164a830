package com.belnevia.sdk.core.listener;

/**
 * @Title:YiCoreListener
 */

public interface YiCoreListener {

	/**
	 * 处理冲突
	 */
	public boolean handleConflict();

	/**
	 * 处理删除已删除的聊天室
	 */
	public void handleMUCRoomDestroyed(String room);

}
