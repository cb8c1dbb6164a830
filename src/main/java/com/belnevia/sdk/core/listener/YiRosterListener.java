package com.belnevia.sdk.core.listener;

import com.belnevia.sdk.util.YiParamsExt;

import java.util.List;

/**
 * @Title:YiRosterListener
 */

public interface YiRosterListener {
	/**
	 * 处理联系人信息
	 */
	public void handleRoster(List<YiParamsExt> params);

	/**
	 * 寻求联系人加好友时的认证回调
	 */
	public boolean handleSubscriptionRequest(String from,String type);

	/**
	 * 寻求联系人认证回调无，未过期、未订阅、未删除等的差别回调
	 */
	public boolean handleUnsubscriptionRequest(String from,String type);

	/**
	 * 处理联系人添加回调
	 */
	public void handleItemAdded(String item);

	/**
	 * 联系人回应认证回调，已订阅
	 */
	public void handleItemSubscribed(String item);

	/**
	 * 联系人回应认证回调，未订阅
	 */
	public void handleItemUnsubscribed(String item);

	/**
	 * 好友被移除回调
	 */
	public void handleItemRemoved(String item);

	/**
	 * 联系人更新回调
	 */
	public void handleItemUpdated(String item);

	/**
	 * 接收到好友在线离线信息回调
	 */
	public void handleRosterPresence(YiParamsExt yiAvailable, YiParamsExt yiUnavailable);

	/**
	 * 接收到联系人错误回调-新加入
	 */
	public void handleNonrosterPresence(int arg0);

	/**
	 * 接收到联系人错误回调
	 */
	public void handleRosterError(YiParamsExt params);

	/**
	 * 返回自己的在线或离线状态
	 */
	public void handleSelfPresence(YiParamsExt type,YiParamsExt status);

}
