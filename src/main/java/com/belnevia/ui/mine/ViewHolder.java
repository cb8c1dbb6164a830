/*
 * Holds the child views of one UserInformationAdapte row. Each row layout fills only its own
 * fields, and the rest stay null.
 */
package com.belnevia.ui.mine;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	public TextView imageTextView;
	public TextView leftTextView;
	public TextView rightTextView;
	View lineview;
	View grayview;
	public EditText rightEdit;	
	public ImageView imageView;
}
