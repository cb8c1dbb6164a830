package com.belnevia.ui.Advisory;

import android.view.View;

//if u have a listview, u can using this interface to deal with item's events.
public interface ListItemClickHelp {
	/**
	 * Receives a click from a widget inside a list row; position identifies the row.
	 */
	public void onClick(View item, View widget, int position, int which);
}
