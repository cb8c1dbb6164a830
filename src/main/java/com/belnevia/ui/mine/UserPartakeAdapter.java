/*
 * Lists participation rows from a list of maps, writing four values of each map into the text
 * views of a recycled row layout.
 */
package com.belnevia.ui.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnevia.health.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 我的参与列表：每行的键 partakelist01..03、partakeBtn 与行布局里同名的控件对应。
 */
class UserPartakeAdapter extends BaseAdapter {
	/**
	 * KEYS[i] fills the view IDS[i], so the two arrays must keep the same length and order.
	 */
	private static final String[] KEYS = {"partakelist01", "partakelist02", "partakelist03", "partakeBtn"};
	private static final int[] IDS = {R.id.partakelist01, R.id.partakelist02, R.id.partakelist03, R.id.partakeBtn};
	private LayoutInflater inflater;
	private ArrayList<Map<String, Object>> list;

	public UserPartakeAdapter(Context context, ArrayList<Map<String, Object>> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list shows no rows; getItem and getView are only called for positions below this
		// count.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.layout_userpartakelist, parent, false);
		Map<String, Object> item = list.get(position);
		for (int i = 0; i < KEYS.length; i++)
			((TextView) convertView.findViewById(IDS[i])).setText(String.valueOf(item.get(KEYS[i])));
		return convertView;
	}
}
