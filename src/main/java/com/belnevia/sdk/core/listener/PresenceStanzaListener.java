/*
 * Smack packet listener for presence stanzas; processPacket takes no action on any packet it
 * receives.
 */
package com.belnevia.sdk.core.listener;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;

/**
 * 监听 Presence 消息
 * 
 * @Title:PresenceStanzaListener
 */
public class PresenceStanzaListener implements PacketListener {

	public void processPacket(Packet packet) {
	}

}
