/*
 * Constants for room rows under path a05 of the YiXmppProvider authority: MIME types, URI, coded
 * column names a0501 to a0507, and a sort order by JID.
 */
package com.belnevia.sdk.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class YiRoomColumns implements BaseColumns {

    static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.chyitech.yiim.a05";

    static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.chyitech.yiim.a05";

    public static final Uri CONTENT_URI = Uri .parse("content://com.chyitech.yiim.sdk.provider.YiXmppProvider/a05");

	public static final String JID = "a0501";

	public static final String OWNER = "a0504";

	public static final String GROUP_NAME = "a0502";

	public static final String AUTOJOIN = "a0503";

	public static final String AFFILIATION = "a0505";

	public static final String NICK = "a0506";
	
	public static final String SYSGRP = "a0507";
	
	public static final String DEFAULT_SORT_ORDER = "a0501 ASC";

	public static String[] defaultProjection() {

		// Cursor indexes follow this list, not the column codes: index 2 is OWNER (a0504) and
		// index 3 is GROUP_NAME (a0502).
		String[] array = { _ID, JID, OWNER, GROUP_NAME, AUTOJOIN, AFFILIATION,
				NICK, SYSGRP };

		return array;
	}

}
