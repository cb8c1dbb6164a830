package com.belnevia.sdk.core.listener;

/**
 * 监听 Presence 消息
 * 
 * @Title:PresenceStanzaListener
 */
public class PresenceStanzaListener {

	public void processPacket() {
	}

}
