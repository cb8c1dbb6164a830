/*
 * Constants for extra per-room data under path a06 of the YiXmppProvider authority: MIME types,
 * URI, three coded columns, and a sort order by JID.
 */
package com.belnevia.sdk.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class YiRoomExtraColumns implements BaseColumns {

    static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.chyitech.yiim.a06";

    static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.chyitech.yiim.a06";

    public static final Uri CONTENT_URI = Uri .parse("content://com.chyitech.yiim.sdk.provider.YiXmppProvider/a06");

	public static final String JID = "a0601";

	public static final String OWNER = "a0602";

	public static final String LAST_MSG_TIME = "a0603";

	public static final String DEFAULT_SORT_ORDER = "a0601 ASC";

	public static String[] defaultProjection() {

		// A new array on each call; the indexes 0 to 3 match the code order a0601 to a0603 after
		// _ID.
		String[] array = { _ID, JID, OWNER, LAST_MSG_TIME };

		return array;
	}

}
