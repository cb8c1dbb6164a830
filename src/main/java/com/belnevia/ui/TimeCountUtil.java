package com.belnevia.ui;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.Button;

import com.belnevia.health.R;

/**
 * 验证码倒计时: the send-code button stays disabled and shows the seconds left until it may be pressed again.
 */
public class TimeCountUtil extends CountDownTimer {
	private final Activity mActivity;
	private final Button mButton;

	public TimeCountUtil(long millisInFuture, long countDownInterval, Activity activity, Button button) {
		super(millisInFuture, countDownInterval);
		mActivity = activity;
		mButton = button;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		mButton.setEnabled(false);
		mButton.setText(mActivity.getString(R.string.str_vcode_countdown, millisUntilFinished / 1000));
	}

	@Override
	public void onFinish() {
		mButton.setText(R.string.str_vcode_resend);
		mButton.setEnabled(true);
	}
}
