/*
 * Passes only Presence stanzas through this Smack filter, then asks acceptSpecific, a hook
 * subclasses override to narrow the match; here it always agrees.
 */
package com.belnevia.sdk.core.filter;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Packet;

/**
 * @Title: PresenceFilter
 */
public class PresenceFilter implements PacketFilter {
	public boolean accept(Packet packet) {
		return packet instanceof Presence && acceptSpecific();
	}

	/**
	 * filter custom stanza.
	 */
	protected boolean acceptSpecific() {
		return true;
	}
}
