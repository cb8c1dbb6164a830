package com.belnevia.sdk.core.listener;

/**
 * 监听  iq 消息
 * 
 * @Title:IQStanzaListener
 */
public class IQStanzaListener {

	public void processPacket() {

	}
}
