/*
 * Gives subclasses a Handler on the main looper that passes every message to
 * processHandlerMessage, along with message dialogs that do nothing when the fragment has no
 * activity.
 */
package com.belnevia.ui.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.belnevia.common.proxy.YiDialogProxy;

/**
 * 基础Fragment: a handler on the main thread and message dialogs over its activity.
 */
public abstract class YiFragment extends Fragment {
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

	/**
	 * Checking getActivity first means a detached fragment neither resolves the string nor shows a
	 * dialog.
	 */
	public void showMsgDialog(int resId) {
		if (getActivity() != null) {
			showMsgDialog(getActivity().getString(resId));
		}
	}

	public void showMsgDialog(String msg) {
		if (getActivity() != null) {
			new YiDialogProxy(getActivity()).showMsgDialog(msg, null, null);
		}
	}
}
