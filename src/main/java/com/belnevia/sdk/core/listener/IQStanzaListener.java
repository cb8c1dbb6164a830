/*
 * Smack packet listener for IQ stanzas whose processPacket takes no action on any packet.
 */
package com.belnevia.sdk.core.listener;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;

/**
 * 监听  iq 消息
 * 
 * @Title:IQStanzaListener
 */
public class IQStanzaListener implements PacketListener {

	public void processPacket(Packet packet) {

	}
}
