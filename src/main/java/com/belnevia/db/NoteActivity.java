/*
 * ListActivity subclass with no members, so it behaves exactly as ListActivity.
 */
package com.belnevia.db;

import android.app.ListActivity;

public class NoteActivity extends ListActivity {
}
