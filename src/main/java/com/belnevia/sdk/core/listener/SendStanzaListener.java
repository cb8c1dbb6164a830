/*
 * Holds a no-argument processPacket hook that does nothing when called.
 */
package com.belnevia.sdk.core.listener;

/**
 * 监听一些被发送的消息
 * 
 * @Title:SendStanzaListener
 */
public class SendStanzaListener {

	public void processPacket() {
	}

}
