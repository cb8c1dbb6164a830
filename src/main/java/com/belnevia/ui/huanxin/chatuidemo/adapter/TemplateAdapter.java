/*
 * Feeds template rows to a list: each row shows a template's content, an edit control that opens
 * EditTemplateActivity with the template's time as "id" plus its content, and a delete button.
 * setData supplies the list and must come before the adapter is used, while
 * setOnDeleteClickListener supplies one listener shared by every row's delete button. Each delete
 * button is tagged with its template's time, so that shared listener can read the tag to tell
 * which template was tapped.
 */
package com.belnevia.ui.huanxin.chatuidemo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.belnevia.db.bean.TemplateModel;
import com.belnevia.health.R;
import com.belnevia.ui.huanxin.chatuidemo.activity.EditTemplateActivity;

import java.util.List;

public class TemplateAdapter extends BaseAdapter {
	
	
	/**
	 * Holds one row's views; here it is filled fresh on every getView call.
	 */
	private class ViewHolder {
		TextView textView;
		View editView;
		Button deleteButton;
		View lineView,lineView2;
		View layoutView;
	}
	
	private View.OnClickListener mOnDeleteClickListener = null;
	
	private List<TemplateModel> data;
	private Context context;
	ViewHolder viewHolder;
	public TemplateAdapter(Context context){
		this.context = context;
	}
	
	@Override
	public int getCount() {
		// data starts null, so setData must be called before the list is shown or this throws.
		return this.data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(this.context);
		// A new row is inflated on every call and convertView is never reused, so the viewHolder
		// field only reflects the most recently built row.
		View view = inflater.inflate(R.layout.item_template_layout, null);
		viewHolder = new ViewHolder();
		viewHolder.lineView = view.findViewById(R.id.line_layout);
		viewHolder.lineView2 = view.findViewById(R.id.line_layout2);
		
		// Divider lines show above every row but the first: position 0 hides both, position 1
		// onward shows both.
		if(position>0){
			viewHolder.lineView.setVisibility(View.VISIBLE);
			viewHolder.lineView2.setVisibility(View.VISIBLE);
		}else{
			viewHolder.lineView.setVisibility(View.GONE);
			viewHolder.lineView2.setVisibility(View.GONE);
		}
		
		
		viewHolder.textView = (TextView)view.findViewById(R.id.template_content);
		viewHolder.layoutView = view.findViewById(R.id.template_layout);
		viewHolder.editView = view.findViewById(R.id.template_edit);
		
		viewHolder.deleteButton = (Button)view.findViewById(R.id.delete);
		viewHolder.deleteButton.setTag(this.data.get(position).getTemplateTime());
		// This stays null until setOnDeleteClickListener is called, and rows built before then
		// get no delete handler.
		viewHolder.deleteButton.setOnClickListener(mOnDeleteClickListener);
		viewHolder.textView.setText(this.data.get(position).getTemplateContent());
		viewHolder.editView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reads data at click time through the captured position, so the list must still
				// hold that index when the edit control is tapped.
				Intent intent = new Intent(context, EditTemplateActivity.class);
				intent.putExtra("id", data.get(position).getTemplateTime());
				intent.putExtra("content", data.get(position).getTemplateContent());
				context.startActivity(intent);
			}
		});
		// The row itself is tagged with the template content, separate from the delete button's
		// time tag.
		view.setTag(this.data.get(position).getTemplateContent());
		return view;
	}
	
	public void setOnDeleteClickListener(
			View.OnClickListener onDeleteClickListener) {
		this.mOnDeleteClickListener = onDeleteClickListener;
	}

	public List<TemplateModel> getData() {
		return data;
	}

	public void setData(List<TemplateModel> data) {
		this.data = data;
	}
	

}
