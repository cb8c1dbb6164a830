package com.belnevia.ui.share;

import android.app.Activity;

/**
 *分享功能管理类
 *
 */
public class ShareManager {

	private Activity mActivity;
	private static ShareManager shareManager = null;
	String shareContent = null;
	String shareImage = null;

	/**
	 * Creates the single instance on the first call and returns that same instance on every later
	 * call.
	 */
	public static ShareManager getShareManager() {
		if (shareManager == null) {
			shareManager = new ShareManager();
		}
		return shareManager;
	}

	public void initShareManage(final Activity activity) {
	}

	public void clickFriend() {
		
	}

	public void clickWeiXin() {
	}

	
}
