/*
 * Sends plain text to the system share chooser through one lazily created shared instance.
 * initShareManage must store an activity before either click method runs. The two click methods
 * differ only in the chooser title resource, and the text sent is shareContent, which starts as
 * null.
 */
package com.belnevia.ui.share;

import android.app.Activity;
import android.content.Intent;

import com.belnevia.health.R;

/**
 *分享功能管理类
 *
 */
public class ShareManager {

	private Activity mActivity;
	private static ShareManager shareManager = null;
	String shareContent = null;
	String shareImage = null;

	public static ShareManager getShareManager() {
		if (shareManager == null) {
			shareManager = new ShareManager();
		}
		return shareManager;
	}

	public void initShareManage(final Activity activity) {
		mActivity = activity;
	}

	public void clickFriend() {
		share(R.string.share_friend);
	}

	public void clickWeiXin() {
		share(R.string.share_weixin);
	}

	// 没有微信SDK：内容和链接交给系统的分享面板
	private void share(int titleRes) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, shareContent);
		mActivity.startActivity(Intent.createChooser(send, mActivity.getString(titleRes)));
	}

	
}
