/*
 * Base screen for the chat activities that watches the Easemob connection while the screen is in
 * the foreground. The listener is added in onResume and removed in onPause, so disconnect
 * callbacks reach this screen only between those two calls. On a disconnect it logs the error
 * code. For any code other than -1023 or -1014, it shows a network-unavailable toast when the
 * device has no network.
 */
package com.belnevia.ui.huanxin.chatuidemo.activity;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.belnevia.ui.YiBaseActivity;
import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChatManager;
import com.easemob.util.NetUtils;

public class BaseActivity extends YiBaseActivity {
	private MyConnectionListener connectionListener = new MyConnectionListener();

	@Override
	protected void onResume() {
		super.onResume();

		EMChatManager.getInstance().addConnectionListener(connectionListener);

	}

	@Override
	protected void onPause() {
		super.onPause();
		EMChatManager.getInstance().removeConnectionListener(connectionListener);
	}

	private class MyConnectionListener implements EMConnectionListener {

		@Override
		public void onConnected() {

		}

		@Override
		public void onDisconnected(final int error) {
			// The SDK callback is moved onto the UI thread before the Toast is built and shown.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.i("error=============", String.valueOf(error));
					if (error == -1023 || error == -1014) {

					} else {
						if (!NetUtils.hasNetwork(BaseActivity.this)) {
							Toast.makeText(BaseActivity.this, "当前网络不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
						}
					}

				}
			});
		}
	}


	/**
	 * 返回
	 *
	 * @param view
	 */
	public void back(View view) {
		finish();
	}

	/**
	 * 返回
	 *
	 * @param view
	 */
	public void onTitleBarLeftBtnClick(View view) {
		finish();
	}

}
