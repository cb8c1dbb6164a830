package com.belnevia.adapter;

import android.view.View;
import android.widget.BaseExpandableListAdapter;

abstract class PinnedHeaderExpandableListAdapter extends BaseExpandableListAdapter {
	public abstract View getGroupView(int groupPosition);
}
