/*
 * Title-bar base for fragment screens that also hosts dialogs: onCreate builds the YiDialogProxy
 * and looks up the title views, and the show and cancel methods hand off to that proxy. Unlike
 * CustomTitleActivity it runs no setup hooks, so subclasses build their views after super.onCreate
 * returns. Handler messages and IM responses do nothing unless a subclass overrides them.
 */
package com.belnevia.ui.base;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belnevia.common.proxy.YiDialogProxy;
import com.belnevia.health.R;
import com.belnevia.sdk.api.XmppResult;
import com.belnevia.ui.YiFragmentBaseActivity;

/**
 * 带标题栏的FragmentActivity: the subclass sets its content (which includes layout/titlebar)
 * before super.onCreate, which finds the title bar; subclasses set up their own views.
 */
public class CustomTitleFragmentActivity extends YiFragmentBaseActivity implements
		YiDialogProxy.YiDialogExtProxiable {
	protected View rl_titlebar;
	protected Button mTitleLeftBtn;
	protected Button mTitleRightBtn;
	protected ImageButton mTitleRightImgBtn;
	protected TextView mTitleText;
	private YiDialogProxy mDialogProxy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Dialog calls need onCreate to have reached this point, because every show method uses
		// the proxy.
		mDialogProxy = new YiDialogProxy(this);
		rl_titlebar = findViewById(R.id.rl_titlebar);
		mTitleLeftBtn = (Button) findViewById(R.id.title_left_btn);
		mTitleRightBtn = (Button) findViewById(R.id.title_right_btn);
		mTitleRightImgBtn = (ImageButton) findViewById(R.id.title_right_img_btn);
		mTitleText = (TextView) findViewById(R.id.title_text);
		if (mTitleText != null) {
			// Shows the activity's label until a subclass calls setTitle.
			mTitleText.setText(getTitle());
		}
	}

	@Override
	protected void onDestroy() {
		// Closes any progress dialog that is still open so it does not outlive the window.
		cancelProgressDialog();
		super.onDestroy();
	}

	@Override
	public void processHandlerMessage(Message msg) {
	}

	protected void onUIXmppResponse(XmppResult result) {
	}

	protected void setTitle(String title) {
		super.setTitle(title);
		if (mTitleText != null) {
			mTitleText.setText(title);
		}
	}

	/** 标题栏左侧按钮: back by default */
	public void onTitleBarLeftBtnClick(View view) {
		finish();
	}

	public void onTitleBarRightBtnClick(View view) {
	}

	public void onTitleBarRightImgBtnClick(View view) {
	}

	public void setTitleBarRightBtnText(String text) {
		if (mTitleRightBtn != null) {
			mTitleRightBtn.setText(text);
			// A null text hides the button; any other text, even an empty one, shows it.
			mTitleRightBtn.setVisibility(text == null ? View.GONE : View.VISIBLE);
		}
	}

	/** 标题栏右侧图片按钮; -1 hides it */
	public void setTitleBarRightImageBtnSrc(int resId) {
		if (mTitleRightImgBtn != null) {
			// -1 means hide; any other value is taken as a drawable resource id.
			if (resId == -1) {
				mTitleRightImgBtn.setVisibility(View.GONE);
			} else {
				mTitleRightImgBtn.setImageResource(resId);
				mTitleRightImgBtn.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void showMsgDialog(String msg) {
		// The one-argument form passes no button text and no listener to the proxy.
		mDialogProxy.showMsgDialog(msg, null, null);
	}

	public void showMsgDialog(int resId) {
		showMsgDialog(getString(resId));
	}

	public void showMsgDialog(String msg, String btnText, View.OnClickListener listener) {
		mDialogProxy.showMsgDialog(msg, btnText, listener);
	}

	public void showProgressDialog(int resId) {
		mDialogProxy.showProgressDialog(getString(resId));
	}

	public void cancelProgressDialog() {
		if (mDialogProxy != null) {
			mDialogProxy.cancelProgressDialog();
		}
	}
}
