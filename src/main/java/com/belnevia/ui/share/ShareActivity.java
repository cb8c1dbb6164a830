/*
 * Builds a share popup whose buttons hand prepared text to ShareManager. The constructor inflates
 * the popup, initializes the ShareManager singleton with the activity and sets its shareContent.
 * showAtLocation then displays the popup. A tap on either share button calls ShareManager, and a
 * tap on any button dismisses the popup.
 */
package com.belnevia.ui.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.belnevia.health.R;

/**
 * 分享弹窗：朋友圈、微信好友、取消；按钮经 ShareManager 把内容和链接交给系统的分享面板。
 * It holds its PopupWindow rather than extending it: the caller passes findViewById's result,
 * which matches both of PopupWindow's showAtLocation overloads.
 */
public class ShareActivity implements View.OnClickListener {
	private final PopupWindow popup;

	public ShareActivity(Activity activity, String content, String title, String url, Bitmap bitmap) {
		popup = new PopupWindow(LayoutInflater.from(activity).inflate(R.layout.share_popup, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		ShareManager manager = ShareManager.getShareManager();
		manager.initShareManage(activity);
		// Title and content each end with a newline when present, and the url is added last; e.g.
		// title "A", content null and url "u" give "A\nu".
		manager.shareContent = (title == null ? "" : title + "\n") + (content == null ? "" : content + "\n") + (url == null ? "" : url);
		View view = popup.getContentView();
		view.findViewById(R.id.share_friend).setOnClickListener(this);
		view.findViewById(R.id.share_weixin).setOnClickListener(this);
		view.findViewById(R.id.share_cancel).setOnClickListener(this);
		// A background drawable is set together with setOutsideTouchable so that a touch outside
		// the popup closes it.
		popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popup.setOutsideTouchable(true);
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		popup.showAtLocation(parent, gravity, x, y);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.share_friend) {
			ShareManager.getShareManager().clickFriend();
		} else if (id == R.id.share_weixin) {
			ShareManager.getShareManager().clickWeiXin();
		}
		// The cancel button reaches only this line, so it just closes the popup.
		popup.dismiss();
	}
}
