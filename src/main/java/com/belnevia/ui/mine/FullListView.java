/*
 * A ListView that sizes itself to all its rows, not to the height its parent offers.
 */
package com.belnevia.ui.mine;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在别的列表或滚动视图里的ListView：按全部行的高度展开，不自己滚动。
 */
public class FullListView extends ListView {

	public FullListView(Context context) {
		super(context);
	}

	public FullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can carry, because its top two
		// bits hold the mode.
		int expand = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expand);
	}
}
