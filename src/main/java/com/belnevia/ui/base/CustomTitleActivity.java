/*
 * Title-bar base for IM screens. It moves IM results onto the main thread for onUIXmppResponse,
 * pairs installListeners with uninstallListeners on destroy, and provides setters for the title
 * and the bar's buttons. Title views missing from the layout stay null, and each helper skips
 * them.
 */
package com.belnevia.ui.base;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belnevia.health.R;
import com.belnevia.sdk.api.XmppResult;
import com.belnevia.sdk.api.YiXmppListener;
import com.belnevia.ui.YiBaseActivity;

/**
 * 带标题栏的Activity: the subclass sets its content (which includes layout/titlebar) before
 * super.onCreate; then the title bar is found and initViews, initDatas, installListeners run.
 */
public abstract class CustomTitleActivity extends YiBaseActivity implements YiXmppListener {
	protected View rl_titlebar;
	protected Button mTitleLeftBtn;
	protected Button mTitleRightBtn;
	protected ImageButton mTitleRightImgBtn;
	protected TextView mTitleText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// YiBaseActivity creates the dialog proxy here, before any subclass hook runs.
		super.onCreate(savedInstanceState);
		rl_titlebar = findViewById(R.id.rl_titlebar);
		mTitleLeftBtn = (Button) findViewById(R.id.title_left_btn);
		mTitleRightBtn = (Button) findViewById(R.id.title_right_btn);
		mTitleRightImgBtn = (ImageButton) findViewById(R.id.title_right_img_btn);
		mTitleText = (TextView) findViewById(R.id.title_text);
		if (mTitleText != null) {
			mTitleText.setText(getTitle());
		}
		// initDatas can rely on the views found by initViews, and listeners are installed last,
		// once the data is in place.
		initViews();
		initDatas();
		installListeners();
	}

	@Override
	protected void onDestroy() {
		uninstallListeners();
		super.onDestroy();
	}

	protected abstract void initViews();

	protected abstract void initDatas();

	protected abstract void installListeners();

	protected abstract void uninstallListeners();

	protected abstract void onUIXmppResponse(XmppResult result);

	/** IM results arrive on the SDK's worker; the screen takes them on its own thread. */
	public void onXmppResonpse(final XmppResult result) {
		// Posting to the main-looper handler lets onUIXmppResponse touch views; results still
		// queued when the activity is destroyed are dropped with the handler's queue.
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				onUIXmppResponse(result);
			}
		});
	}

	@Override
	public abstract void processHandlerMessage(Message msg);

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

	protected void hideTitleBarLeftBtn() {
		if (mTitleLeftBtn != null) {
			mTitleLeftBtn.setVisibility(View.INVISIBLE);
		}
	}

	protected void setTitleBarLeftBtnText(String text) {
		if (mTitleLeftBtn != null) {
			mTitleLeftBtn.setText(text);
		}
	}

	protected void setTitleBarRightBtnText(String text) {
		if (mTitleRightBtn != null) {
			mTitleRightBtn.setText(text);
			// A null text hides the button; any other text, even an empty one, shows it.
			mTitleRightBtn.setVisibility(text == null ? View.GONE : View.VISIBLE);
		}
	}
}
