package com.belnevia.common.proxy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;

import com.belnevia.health.R;

/**
 * 对话框代理: the message and progress dialogs of the base activities and fragments.
 */
public class YiDialogProxy {
	/** Anything that can show a message dialog (XmppErrorTipProxy shows its tips through it). */
	public interface YiDialogExtProxiable {
		void showMsgDialog(String msg);
	}

	private final Activity mActivity;
	private ProgressDialog mProgressDialog;

	public YiDialogProxy(Activity activity) {
		mActivity = activity;
	}

	/** A message with one button; the listener, if any, runs when the button is pressed. */
	public void showMsgDialog(String msg, String btnText, final View.OnClickListener listener) {
		if (mActivity.isFinishing()) {
			return;
		}
		new AlertDialog.Builder(mActivity).setMessage(msg).setCancelable(listener == null)
				.setPositiveButton(btnText == null ? mActivity.getString(R.string.str_ok) : btnText,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (listener != null) {
									listener.onClick(((AlertDialog) dialog).getButton(which));
								}
							}
						}).show();
	}

	public void showProgressDialog(String msg) {
		cancelProgressDialog();
		if (!mActivity.isFinishing()) {
			mProgressDialog = ProgressDialog.show(mActivity, "", msg, true, true);
		}
	}

	public void cancelProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		mProgressDialog = null;
	}
}
