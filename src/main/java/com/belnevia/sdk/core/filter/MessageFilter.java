package com.belnevia.sdk.core.filter;

/**
 * @Title: MessageFilter
 */
public class MessageFilter {

	/**
	 * filter custom stanza.
	 */
	protected boolean acceptSpecific() {
		return true;
	}
}
