/*
 * Constants for roster entries under path a04 of the YiXmppProvider authority: MIME types, URI,
 * six coded columns, and a sort order by JID.
 */
package com.belnevia.sdk.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class YiRosterColumns implements BaseColumns {

    static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.chyitech.yiim.a04";

    static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.chyitech.yiim.a04";

    public static final Uri CONTENT_URI = Uri .parse("content://com.chyitech.yiim.sdk.provider.YiXmppProvider/a04");

	public static final String JID = "a0401";

	public static final String OWNER = "a0405";

	public static final String MEMO = "a0402";

	public static final String TYPE = "a0403";

	public static final String GROUP_NAME = "a0404";

	public static final String PRESENCE = "a0406";

	public static final String DEFAULT_SORT_ORDER = "a0401 ASC";

	public static String[] defaultProjection() {

		// Cursor indexes follow this list, so OWNER (a0405) is at index 2 and MEMO (a0402) is at
		// index 3, ahead of the codes that precede it numerically.
		String[] array = { _ID, JID, OWNER, MEMO, TYPE, GROUP_NAME, PRESENCE };

		return array;
	}

}
