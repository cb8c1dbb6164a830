/*
 * FragmentActivity base that routes messages sent to a main-looper handler to the subclass's
 * processHandlerMessage, and clears anything still queued when the activity is destroyed.
 */
package com.belnevia.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

/**
 * 基础FragmentActivity: messages posted to {@link #getHandler()} reach {@link #processHandlerMessage(Message)}.
 */
public abstract class YiFragmentBaseActivity extends FragmentActivity {
	private final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			processHandlerMessage(msg);
		}
	};

	public Handler getHandler() {
		return mHandler;
	}

	public abstract void processHandlerMessage(Message msg);

	@Override
	protected void onDestroy() {
		// Without this, a delayed message could reach a screen that is already gone.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
