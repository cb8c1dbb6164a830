/*
 * Constants for message rows under path a02 of the YiXmppProvider authority. Some columns use
 * readable names and others use coded a02xx names; CREATE_DATE shares the name C_TIME with the
 * conversation columns.
 */
package com.belnevia.sdk.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class YiMessageColumns implements BaseColumns {

    static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.chyitech.yiim.a02";

    static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.chyitech.yiim.a02";

    public static final Uri CONTENT_URI = Uri .parse("content://com.chyitech.yiim.sdk.provider.YiXmppProvider/a02");

	public static final String RECORD_ID = "record_id";
	
	public static final String ORDER_PAGE = "message_page_order";

	public static final String MSG_ID = "MSG_ID";

	public static final String CONTENT = "CONTENT";

	public static final String RECEIPT = "RECEIPT";

	public static final String SENDER = "SENDER";

	public static final String RECEIVER = "RECEIVER";
	
	public static final String CREATE_DATE = "C_TIME";

	public static final String MODIFY_DATE = "a0206";

	/**
	 * Sorts by MODIFY_DATE, a0206, in descending order, so the most recently changed message comes
	 * first.
	 */
	public static final String DEFAULT_SORT_ORDER = "a0206 DESC";

	/**
	 * A new array on each call with _ID and the coded names a0201 to a0207; a0206 sits at index 6.
	 */
	public static String[] defaultProjection() {

		String[] array = { _ID, "a0201", "a0202", "a0203", "a0204", "a0205", "a0206",
				"a0207" };

		return array;
	}

}
