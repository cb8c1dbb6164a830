package com.belnevia.sdk.core.filter;

/**
 * @Title: PresenceFilter
 */
public class PresenceFilter {
	/**
	 * filter custom stanza.
	 */
	protected boolean acceptSpecific() {
		return true;
	}
}
