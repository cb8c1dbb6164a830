/*
 * Adapter for a list of message rows, each a map of strings read by the keys "title", "content",
 * "time", "logo" and "replyText". The owner supplies rows through setListData. A row with a
 * non-empty replyText shows the reply and hides the reply button. Otherwise the button shows, and
 * a tap on it is passed to the callback with the row position and the action code 1. Avatars load
 * with no caching and fall back to a shadow image while loading or after a failure.
 */
package com.belnevia.ui.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevia.health.R;
import com.belnevia.ui.Advisory.ListItemClickHelp;
import com.belnevia.util.DateUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class LiveAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	public List<Map<String, String>> listData;
	private Context context;
	/**
	 * Receives taps on each row's reply button.
	 */
	private ListItemClickHelp callback;

	public LiveAdapter(Context context, ListItemClickHelp callback) {
		this.callback = callback;
		listData = new ArrayList<Map<String, String>>();
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	/**
	 * Returns the adapter's own list, not a copy, so a caller's change shows only after
	 * notifyDataSetChanged.
	 */
	public List<Map<String, String>> getListData() {
		return listData;
	}

	/**
	 * The new list is copied before the old one is cleared, so a list obtained earlier from
	 * getListData ends up empty, but passing it back keeps its rows here. Later changes to the
	 * caller's list do not show until the next call.
	 */
	public void setListData(List<Map<String, String>> listData) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>(listData);
		this.listData.clear();
		this.listData = rows;
		this.notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		return listData == null ? 0 : listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.studiolayout, null);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.studio_name);
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.studio_content);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.studio_time);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.liveitem_imageview);
			viewHolder.replyBtn = (Button) convertView
					.findViewById(R.id.studio_reply);

			viewHolder.reply = (TextView) convertView
					.findViewById(R.id.reply_text_id);

			viewHolder.replyBtnView = convertView
					.findViewById(R.id.studio_reply_btn);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A recycled view may still hold the previous row's avatar, so it is reset before the new
		// row is bound.
		viewHolder.imageView.setImageResource(R.drawable.mini_avatar_shadow);
		viewHolder.name.setText(listData.get(position).get("title"));
		viewHolder.content.setText(listData.get(position).get("content"));
		// The stored time is parsed and formatted again with the same DateUtils pattern,
		// NOW_TIME_SEC.
		Date date = DateUtils.stringToDate(listData.get(position).get("time"),DateUtils.NOW_TIME_SEC);
		viewHolder.time.setText(DateUtils.getDateString(date, DateUtils.NOW_TIME_SEC));

		// 加载图片
		viewHolder.imageView.setTag(listData.get(position).get("logo"));

		/**
		 * 显示回复
		 */
		if (listData.get(position).get("replyText") != null
				&& !listData.get(position).get("replyText").equals("")) {
			// 隐藏回复按钮
			viewHolder.replyBtn.setVisibility(View.INVISIBLE);
			
			// The reply button and its surrounding view are both set to INVISIBLE, so they still
			// take up space in the layout.
			viewHolder.replyBtnView.setVisibility(View.INVISIBLE);
			
			viewHolder.reply.setVisibility(View.VISIBLE);
			viewHolder.reply.setText("回复："
					+ listData.get(position).get("replyText"));

		} else {
			// Both branches set all three views because recycled views keep whatever state their
			// last row left.
			viewHolder.replyBtn.setVisibility(View.VISIBLE);
			viewHolder.replyBtnView.setVisibility(View.VISIBLE);
			viewHolder.reply.setVisibility(View.GONE);
		}

		// 加载图片
		if (listData.get(position).get("logo") != null
				&& !listData.get(position).get("logo").equals("")) {
			// No image is requested for an empty or missing logo, so the reset default avatar
			// stays.
			ImageLoader.getInstance().displayImage(
					listData.get(position).get("logo"), viewHolder.imageView,
					options);
		}

		// A new listener is set on every bind and captures the current position, so a recycled
		// view reports the row it now shows.
		viewHolder.replyBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// 1 表示点击了回复
				callback.onClick(view, parent, position, 1);

			}
		});

		return convertView;
	}

	// 暂存当前需要添加的控件
	class ViewHolder {
		public ImageView imageView;
		public TextView content;
		public TextView name;
		public TextView time;
		public TextView reply;
		public View replyBtnView;
		public Button replyBtn;
	}

	// 加载头像
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.mini_avatar_shadow)
			.showImageForEmptyUri(null)
			.showImageOnFail(R.drawable.mini_avatar_shadow).cacheInMemory(false)
			.cacheOnDisc(false).considerExifParams(false).cacheOnDisk(false)
			.build();

}
