/*
 * Constants for room descriptions under path a07 of the YiXmppProvider authority: MIME types, URI,
 * two coded columns, and a sort order by JID.
 */
package com.belnevia.sdk.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class YiRoomInfoColumns implements BaseColumns {

    static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.chyitech.yiim.a07";

    static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.chyitech.yiim.a07";

    public static final Uri CONTENT_URI = Uri .parse("content://com.chyitech.yiim.sdk.provider.YiXmppProvider/a07");

	public static final String JID = "a0701";

	public static final String DESC = "a0702";

	public static final String DEFAULT_SORT_ORDER = "a0701 ASC";

	public static String[] defaultProjection() {

		// A new array of _ID, JID and DESC.
		String[] array = { _ID, JID, DESC };

		return array;
	}

}
