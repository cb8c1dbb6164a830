/*
 * Draws the picker row by row from its adapter and turns drags and taps into calls to
 * setCurrentItem, which is the one place that changes the selection and notifies listeners. Row
 * height is twice the text size and sets both the measured height and the drag step. In cyclic
 * mode, indexes wrap both when selecting and when drawing neighbouring rows.
 */
package com.belnevia.util.wheelview.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker: shows visibleItems rows of its adapter with the current one in the middle
 * between two lines; dragging moves the selection one row per row height.
 */
public class WheelView extends View {

	private WheelAdapter adapter;
	private boolean cyclic;
	private int visibleItems = 5;
	/**
	 * Starts at 0 and is kept unchanged across setAdapter calls.
	 */
	private int currentItem;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	/**
	 * lastY is the previous touch y.
	 */
	private float lastY;
	/**
	 * Upward finger movement not yet turned into steps; positive when the finger has moved up.
	 */
	private float dragged;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The text is 16 density-independent pixels, for example 32 px at density 2, which makes
		// rows 64 px.
		float density = context.getResources().getDisplayMetrics().density;
		textPaint.setTextSize(16 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(Color.GRAY);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	private int count() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	/**
	 * Out-of-range indexes wrap when cyclic and are ignored otherwise; listeners hear of a change.
	 */
	public void setCurrentItem(int index) {
		int n = count();
		if (n == 0) {
			return;
		}
		if (index < 0 || index >= n) {
			if (!cyclic) {
				return;
			}
			// Wraps into 0..n-1 even for negatives: with n = 5, -1 gives ((-1 % 5) + 5) % 5 = 4,
			// and 7 gives 2.
			index = ((index % n) + n) % n;
		}
		// The same index means no listener call and no redraw; listeners run before the redraw is
		// requested.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener l : changingListeners) {
				l.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	/**
	 * Returns whatever the adapter gives for the current index, which may be null or "".
	 */
	public String getCurrentItemValue() {
		return adapter == null ? null : adapter.getItem(currentItem);
	}

	public String getCurrentItemId() {
		return adapter == null ? null : adapter.getCurrentId(currentItem);
	}

	private float rowHeight() {
		return textPaint.getTextSize() * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for visibleItems rows plus padding, for example 5 rows of 64 px with no padding is
		// 320 px; resolveSize lets the parent's spec cap or override that.
		int h = (int) (rowHeight() * visibleItems) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int n = count();
		float row = rowHeight();
		float mid = getHeight() / 2f;
		float x = getWidth() / 2f;
		// The two lines sit half a row above and below the centre and frame the middle row; they
		// are drawn even when the adapter is empty.
		canvas.drawLine(0, mid - row / 2, getWidth(), mid - row / 2, linePaint);
		canvas.drawLine(0, mid + row / 2, getWidth(), mid + row / 2, linePaint);
		if (n == 0) {
			return;
		}
		// Draws half rows on each side of the current one; with an even count such as 4 this still
		// gives 5 rows, from -2 to 2.
		int half = visibleItems / 2;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = ((index % n) + n) % n;
			} else if (index < 0 || index >= n) {
				continue;
			}
			String text = adapter.getItem(index);
			// An adapter may answer null for a row, and such a row is left blank.
			if (text == null) {
				continue;
			}
			textPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			// Centres the text on its row: ascent is negative, so subtracting half of descent plus
			// ascent moves the baseline down by about half the text height.
			float baseline = mid + i * row - (textPaint.descent() + textPaint.ascent()) / 2;
			canvas.drawText(text, x, baseline, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			dragged = 0;
			if (getParent() != null) {
				// Stops a scrolling parent from taking over the gesture after the down event.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			// Movement up the screen adds to dragged, so dragging up moves toward later items.
			dragged += lastY - event.getY();
			lastY = event.getY();
			float row = rowHeight();
			// Each full row of drag moves one item and keeps the remainder: at 64 px rows, 150 px
			// up gives two steps and leaves 22. Steps past the end without cyclic mode are dropped
			// by setCurrentItem, but they still use up the drag.
			while (Math.abs(dragged) >= row) {
				int step = dragged > 0 ? 1 : -1;
				dragged -= step * row;
				setCurrentItem(currentItem + step);
			}
			return true;
		case MotionEvent.ACTION_UP:
			// a tap above or below the middle row moves one step that way
			if (Math.abs(dragged) < rowHeight() / 4) {
				// Counts as a tap only when the total drag stayed under a quarter row, which is 16
				// px at 64 px rows, and the touch lands more than half a row from the centre.
				float off = event.getY() - getHeight() / 2f;
				if (Math.abs(off) > rowHeight() / 2) {
					// signum gives +1 below the centre and -1 above it, so a tap below selects the
					// next item.
					setCurrentItem(currentItem + (int) Math.signum(off));
				}
			}
			return true;
		default:
			// Cancel and any other actions fall through to View's own handling.
			return super.onTouchEvent(event);
		}
	}
}
