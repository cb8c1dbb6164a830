package com.belnevia.sdk.core.filter;

/**
 * @Title: IQFilter
 */
public class IQFilter {
	/**
	 * filter custom stanza.
	 */
	protected boolean acceptSpecific() {
		return true;
	}
}
