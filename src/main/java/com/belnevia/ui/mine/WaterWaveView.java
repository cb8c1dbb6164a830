/*
 * Draws a filled circle with a sine-shaped band of water clipped to it, plus two centered lines of
 * text. startWave posts waveTick, which advances phase and redraws every 50 ms until stopWave. The
 * two setters store their text, with null stored as "", and redraw.
 */
package com.belnevia.ui.mine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 钱包的水波球：圆里一层起伏的水，中间是余额，下面是累计数。
 */
public class WaterWaveView extends View {
	private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path wavePath = new Path();
	private String flowLeft = "0";
	private String totalNum = "";
	/**
	 * Offset added to the sine's angle; each tick adds 0.15 radians, so the wave drifts sideways.
	 */
	private float phase;
	private boolean waving;

	/**
	 * Reposts itself only while waving is true; stopWave clears the flag and also removes a
	 * pending post, so no further tick runs.
	 */
	private final Runnable waveTick = new Runnable() {
		@Override
		public void run() {
			if (!waving)
				return;
			phase += 0.15f;
			invalidate();
			postDelayed(this, 50);
		}
	};

	public WaterWaveView(Context context) {
		this(context, null);
	}

	public WaterWaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		circlePaint.setColor(0xFFB2EBD0);
		wavePaint.setColor(0xFF2EB872);
		textPaint.setColor(0xFF333333);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void startWave() {
		// The guard stops a second call from starting a second tick loop, which would make the
		// wave move twice as fast.
		if (!waving) {
			waving = true;
			post(waveTick);
		}
	}

	public void stopWave() {
		waving = false;
		removeCallbacks(waveTick);
	}

	public void setFlowLeft(String flowLeft) {
		this.flowLeft = flowLeft == null ? "" : flowLeft;
		invalidate();
	}

	public String getFlowLeft() {
		return flowLeft;
	}

	public void setTotalNum(String totalNum) {
		this.totalNum = totalNum == null ? "" : totalNum;
		invalidate();
	}

	public String getTotalNum() {
		return totalNum;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight(), r = Math.min(w, h) / 2;
		canvas.drawCircle(w / 2, h / 2, r, circlePaint);
		// 水面在下半部分起伏
		float level = h / 2 + r / 3;
		wavePath.reset();
		wavePath.moveTo(w / 2 - r, h);
		for (float x = w / 2 - r; x <= w / 2 + r; x += 4)
			wavePath.lineTo(x, level + (float) Math.sin(x / r * Math.PI * 2 + phase) * r / 12);
		wavePath.lineTo(w / 2 + r, h);
		wavePath.close();
		canvas.save();
		// The wave path reaches down to the view's bottom corners, so it is clipped to the circle
		// before it is filled.
		Path clip = new Path();
		clip.addCircle(w / 2, h / 2, r, Path.Direction.CW);
		canvas.clipPath(clip);
		canvas.drawPath(wavePath, wavePaint);
		canvas.restore();
		textPaint.setTextSize(r / 2.5f);
		canvas.drawText(flowLeft, w / 2, h / 2, textPaint);
		textPaint.setTextSize(r / 6);
		canvas.drawText(totalNum, w / 2, h / 2 + r / 4, textPaint);
	}
}
