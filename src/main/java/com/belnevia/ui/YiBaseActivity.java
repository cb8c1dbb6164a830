/*
 * Base activity with a main-thread handler whose messages go to processHandlerMessage, and with
 * message and progress dialogs served by a YiDialogProxy created in onCreate. On destroy it drops
 * pending handler work and closes any open progress dialog.
 */
package com.belnevia.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belnevia.common.proxy.YiDialogProxy;

/**
 * 基础Activity: a handler on the main thread, message and progress dialogs.
 */
public class YiBaseActivity extends Activity implements YiDialogProxy.YiDialogExtProxiable {
	private YiDialogProxy mDialogProxy;
	/**
	 * The handler is bound to the main looper, so messages sent from any thread are handled on the
	 * UI thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			processHandlerMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDialogProxy = new YiDialogProxy(this);
	}

	@Override
	protected void onDestroy() {
		// Clears queued messages and runnables so that none of them runs against a destroyed
		// activity.
		mHandler.removeCallbacksAndMessages(null);
		cancelProgressDialog();
		super.onDestroy();
	}

	public Handler getHandler() {
		return mHandler;
	}

	public void processHandlerMessage(Message msg) {
	}

	@Override
	public void showMsgDialog(String msg) {
		showMsgDialog(msg, null);
	}

	public void showMsgDialog(int resId) {
		showMsgDialog(getString(resId));
	}

	public void showMsgDialog(String msg, String btnText) {
		mDialogProxy.showMsgDialog(msg, btnText, null);
	}

	public void showProgressDialog(int resId) {
		mDialogProxy.showProgressDialog(getString(resId));
	}

	public void cancelProgressDialog() {
		// Guards against onDestroy running before onCreate created the proxy.
		if (mDialogProxy != null) {
			mDialogProxy.cancelProgressDialog();
		}
	}

	protected boolean isStringInvalid(String str) {
		return str == null || str.trim().length() == 0;
	}
}
