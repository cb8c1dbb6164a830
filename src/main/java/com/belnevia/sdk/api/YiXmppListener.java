package com.belnevia.sdk.api;

public interface YiXmppListener {
	public void onXmppResonpse(XmppResult result);
}
