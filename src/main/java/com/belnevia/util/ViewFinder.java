/*
 * Wraps one activity so that views in its current content can be looked up by id, with a cast
 * helper for text views.
 */
package com.belnevia.util;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

/**
 * Looks views up in an activity's content.
 */
public class ViewFinder {

	private final Activity activity;

	public ViewFinder(Activity activity) {
		this.activity = activity;
	}

	public View find(int id) {
		return activity.findViewById(id);
	}

	public TextView textView(int id) {
		// A missing id gives null, and a view that is not a TextView throws ClassCastException.
		return (TextView) find(id);
	}
}
