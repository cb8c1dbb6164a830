/*
 * A list adapter for a profile form that pairs 13 fixed field labels with values from the
 * caller-filled data list at the same position. Row 0 shows an image loaded by URL through
 * Picasso, rows 7, 9 and 10 show an editable field, and all other rows show plain text.
 * getItemViewType and getView use the same position tests, so a recycled row always returns to a
 * branch that reads the fields its ViewHolder was filled with.
 */
package com.belnevia.ui.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevia.health.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

class UserInformationAdapte extends BaseAdapter{
	private LayoutInflater inflater = null;
	private List<String> list;
	/**
	 * Set by the caller and read by label position. While it is null, rows are inflated but left
	 * empty. Once it is set, it needs an entry for every row that is drawn.
	 */
	public List<String> data;

	Context context;

	public UserInformationAdapte(Context context){
		
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		
		list = new ArrayList<String>();
		list.add("头像");
		list.add("账号");
		list.add("姓名");
		list.add("性别");	
		list.add("出生日期");
		list.add("邮箱");
		list.add("城市");
		list.add("身份证");
		list.add("开户行");			
		list.add("银行卡");
		list.add("开户行分之行");
		list.add("擅长");
		list.add("介绍  ");

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// three row layouts: a recycled row is handed back only to a row of its own layout
	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0)
			return 0;
		// Position 0 gives type 0, positions 7, 9 and 10 give type 1, and any other position gives
		// type 2 (for example, position 8 gives 2).
		return position == 7 || position == 9 || position == 10 ? 1 : 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		/**
		 * 
		 * 根据自定义的Item布局加载布局
		 * 
		 */
		if(convertView == null){			
			viewHolder = new ViewHolder();
			// A row 0 holder has only imageTextView and imageView, an edit holder has rightEdit,
			// and a text holder has rightTextView; the others stay null.
			if(position ==0 ){
				convertView = inflater.inflate(R.layout.information_image, null);
				viewHolder.imageTextView = (TextView) convertView
						.findViewById(R.id.information_imageleft);
				viewHolder.imageView = (ImageView) convertView
						.findViewById(R.id.information_imageRight);	
			}
			else if (position == 7 || position == 9 || position == 10) {
				convertView = inflater.inflate(R.layout.information_edit, null);
				viewHolder.leftTextView = (TextView) convertView
						.findViewById(R.id.information_leftText);							
				viewHolder.rightEdit= (EditText) convertView
						.findViewById(R.id.information_rigthedit);
				viewHolder.lineview =convertView.findViewById(R.id.line_bottomgray);			
				viewHolder.grayview =convertView.findViewById(R.id.view_gray);
			}
			else{
				convertView = inflater.inflate(R.layout.information_text, null);
				viewHolder.leftTextView = (TextView) convertView
						.findViewById(R.id.information_leftText);
				viewHolder.rightTextView = (TextView) convertView
						.findViewById(R.id.information_rigthText);
				viewHolder.lineview =convertView.findViewById(R.id.line_bottomgray);
				viewHolder.grayview =convertView.findViewById(R.id.view_gray);
			}
			convertView.setTag(viewHolder);

		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		/**
		 * 添加数据
		 */
		if (data != null) {
			if (position == 0) {
				viewHolder.imageTextView.setText(list.get(position));
				// An empty URL skips the load, so the image view keeps what it showed before.
				// Entry 0 must not be null, because length() is called on it.
				if (data.get(position).length()>0) {
					Picasso.with(context).load(data.get(position)).into(viewHolder.imageView);			
				}			
			} else if (position == 7 || position == 9 || position == 10) {
				viewHolder.leftTextView.setText(list.get(position));				
				viewHolder.rightEdit.setText(data.get(position));
				
				// Of the positions that reach this branch, only 10 matches, so rows 7 and 9 hide
				// the gray block and the bottom line.
				if (position == 4 || position == 10 || position == 11
						|| position == 12) {
					viewHolder.grayview.setVisibility(View.VISIBLE);		
					viewHolder.lineview.setVisibility(View.VISIBLE);			
				} else {
					viewHolder.grayview.setVisibility(View.GONE);
					viewHolder.lineview.setVisibility(View.GONE);
				}
				// A new listener is attached on every bind. It only counts touches and returns
				// false, so the EditText still handles each touch itself.
				viewHolder.rightEdit.setOnTouchListener(new View.OnTouchListener() {
					int touch_flag = 0;			
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						touch_flag++;
						if (touch_flag == 2) {
						}
						return false;
					}

				});

			} else {
				viewHolder.leftTextView.setText(list.get(position));
				viewHolder.rightTextView.setText(data.get(position));
				// Both visibility states are set on every bind because a recycled row keeps its
				// last visibility.
				if (position == 4 || position == 10 || position == 11
						|| position == 12) {
					viewHolder.grayview.setVisibility(View.VISIBLE);		
					viewHolder.lineview.setVisibility(View.VISIBLE);		
				} else {
					viewHolder.grayview.setVisibility(View.GONE);
					viewHolder.lineview.setVisibility(View.GONE);
				}				
			}

		}
		return convertView;
	}

}
