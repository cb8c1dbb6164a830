package com.belnevia.sdk.core.filter;

/**
 * @Title: SendFilter
 */
public class SendFilter {
	/**
	 * filter custom stanza.
	 */
	public boolean accept() {
		return false;
	}
}
