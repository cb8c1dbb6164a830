// Stand-in for the pull-to-refresh library's base view: wraps a scrolling view and fires its listener when the user drags past the start or the end.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Which pulls start a refresh. */
	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean fromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean fromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T mRefreshableView;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mListener;
	private boolean mRefreshing;
	private float mStartY;
	private boolean mAtStart, mAtEnd;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the view shows its first item at its top edge. */
	protected abstract boolean isReadyForPullStart();

	/** Whether the view shows its last item at its bottom edge. */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener = listener;
	}

	public boolean isRefreshing() {
		return mRefreshing;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
	}

	/** A drag of more than 48dp that began at the start (end) of the content fires a pull down (up). */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			mStartY = ev.getY();
			mAtStart = isReadyForPullStart();
			mAtEnd = isReadyForPullEnd();
		} else if (action == MotionEvent.ACTION_UP && !mRefreshing && mListener != null) {
			float dy = ev.getY() - mStartY;
			float min = 48 * getResources().getDisplayMetrics().density;
			if (dy > min && mAtStart && mMode.fromStart()) {
				mRefreshing = true;
				mListener.onPullDownToRefresh(this);
			} else if (-dy > min && mAtEnd && mMode.fromEnd()) {
				mRefreshing = true;
				mListener.onPullUpToRefresh(this);
			}
		}
		return super.dispatchTouchEvent(ev) || action == MotionEvent.ACTION_DOWN;
	}
}
