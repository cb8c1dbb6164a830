package com.belnevia.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.belnevia.health.R;

/**
 * A ListView whose rows hold a delete button (id "delete", hidden until revealed): swiping a row to
 * the left shows its button, swiping to the right hides it. The adapter hides it again on bind.
 */
public class SwipeListView extends ListView {

	private float mDownX, mDownY;
	private View mShown;

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			float dx = ev.getX() - mDownX, dy = ev.getY() - mDownY;
			if (Math.abs(dx) > 48 * getResources().getDisplayMetrics().density && Math.abs(dy) < Math.abs(dx) / 2) {
				if (mShown != null) {
					mShown.setVisibility(View.GONE);
					mShown = null;
				}
				View row = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
				View delete = row == null ? null : row.findViewById(R.id.delete);
				if (delete != null && dx < 0) {
					delete.setVisibility(View.VISIBLE);
					mShown = delete;
				}
				// a swipe is no click on the row
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
