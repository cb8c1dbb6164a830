/*
 * Constants for group rows under path a03 of the YiXmppProvider authority: MIME types, URI, the
 * coded column names, and a sort order.
 */
package com.belnevia.sdk.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class YiGroupColumns implements BaseColumns {

    static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.chyitech.yiim.a03";

    static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.chyitech.yiim.a03";

    public static final Uri CONTENT_URI = Uri .parse("content://com.chyitech.yiim.sdk.provider.YiXmppProvider/a03");

	public static final String NAME = "a0301";

	public static final String OWNER = "a0302";

	public static final String TYPE = "a0303";

	/**
	 * Sorts rows by NAME, a0301, in ascending order.
	 */
	public static final String DEFAULT_SORT_ORDER = "a0301 ASC";

	/**
	 * A new array on each call, giving cursor indexes 0 to 3 for _ID, NAME, OWNER, TYPE.
	 */
	public static String[] defaultProjection() {

		String[] array = { _ID, NAME, OWNER, TYPE };

		return array;
	}

}
