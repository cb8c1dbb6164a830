/*
 * An ImageView whose setImageID sets the given bitmap; it has only the constructor that layout
 * inflation uses.
 */
package com.belnevia.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 大图显示控件
 */
public class MyView extends ImageView {

	public MyView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageID(Bitmap bitmap) {
		setImageBitmap(bitmap);
	}
}
