/*
 * Constants for vCard profile rows under path a08 of the YiXmppProvider authority: MIME types,
 * URI, twenty-one coded columns a0801 to a0821, and a sort order by JID. The columns are declared
 * in code order, so a field's suffix equals its cursor index in the default projection.
 */
package com.belnevia.sdk.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class YiVCardColumns implements BaseColumns {

    static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.chyitech.yiim.a08";

    static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.chyitech.yiim.a08";

    public static final Uri CONTENT_URI = Uri .parse("content://com.chyitech.yiim.sdk.provider.YiXmppProvider/a08");

	public static final String JID = "a0801";

	public static final String NICKNAME = "a0802";

	public static final String EMAIL = "a0803";

	public static final String COUNTRY = "a0804";

	public static final String PROVINCE = "a0805";

	public static final String ADDRESS = "a0806";

	public static final String GENDER = "a0807";

	public static final String SIGN = "a0808";

	public static final String BIRTHDAY = "a0809";

	public static final String SECOND_BIRTHDAY = "a0810";

	public static final String ONLINE_TIME = "a0811";

	public static final String REAL_NAME = "a0812";

	public static final String BLOOD_GROUP = "a0813";

	public static final String PHONE = "a0814";

	public static final String OCCUPATION = "a0815";

	public static final String JSON = "a0816";

	public static final String VERSION = "a0817";

	public static final String LONGITUDE = "a0818";

	public static final String LATITUDE = "a0819";

	public static final String AVATAR_URL = "a0820";

	public static final String HOMEPAGE_URL = "a0821";

	public static final String DEFAULT_SORT_ORDER = "a0801 ASC";

	public static String[] defaultProjection() {

		// Twenty-two entries, _ID at index 0 and then a0801 to a0821, so index n holds code a08n;
		// for example, index 14 is PHONE, a0814.
		String[] array = { _ID, JID, NICKNAME, EMAIL, COUNTRY, PROVINCE,
				ADDRESS, GENDER, SIGN, BIRTHDAY, SECOND_BIRTHDAY, ONLINE_TIME,
				REAL_NAME, BLOOD_GROUP, PHONE, OCCUPATION, JSON, VERSION,
				LONGITUDE, LATITUDE, AVATAR_URL, HOMEPAGE_URL };

		return array;
	}

}
