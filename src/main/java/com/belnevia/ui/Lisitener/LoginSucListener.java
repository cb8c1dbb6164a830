/*
 * Callback notified when a login succeeds; it passes no user details.
 */
package com.belnevia.ui.Lisitener;

/**
 * 登陆监听器
 */
public interface LoginSucListener {
	public void loginSucceed();
}
