/*
 * Constants for conversation rows under path a01 of the YiXmppProvider authority: a directory and
 * an item MIME type, the content URI, and column names. It is part of a set of column classes
 * whose URIs all share that authority.
 */
package com.belnevia.sdk.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class YiConversationColumns implements BaseColumns {

    /**
     * Package-private, so only classes in this provider package see the MIME types; the dir form
     * is for many rows, the item form for a single row.
     */
    static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.ikantech.xmppsupport.a01";

    static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.ikantech.xmppsupport.a01";

    public static final Uri CONTENT_URI = Uri .parse("content://com.chyitech.yiim.sdk.provider.YiXmppProvider/a01");

	public static final String JID = "JID";

	public static final String RECORDID = "RECORDID";

	public static final String L_UTIME = "L_UTIME";

	public static final String IS_ROOMS = "IS_ROOMS";

	public static final String FIRST_TIME = "FIRST_TIME";

	public static final String USER_LOGO = "USER_LOGO";

	public static final String ROOM_JID = "ROOM_JID";

	public static final String C_TIME = "C_TIME"; //创建时间
	
	public static final String OWNER = "OWNER"; //所属角色JID
	
	public static final String MSG_TYPE = "MSG_TYPE"; //消息类型
	
	public static final String SUB_MSG = "SUB_MSG"; //最后消息内容
	
	public static final String IS_DELETE = "IS_DELETE"; //是否删除
	
	public static final String BABY_AGE = "BABY_AGE"; //宝贝年龄
	
	public static final String BABY_SEX = "BABY_SEX"; //宝贝性别
	
	public static final String BABY_NAME = "BABY_NAME"; //宝贝昵称
	
	public static final String CHAT_TYPE = "CHAT_TYPE"; //会话类型
	
	public static final String DEALT = "DEALT"; //是否受理

	/**
	 * Returns a new array on each call, so callers may change it; it lists _ID and the coded names
	 * a0101 to a0107 directly instead of the named constants above.
	 */
	public static String[] defaultProjection() {

		String[] array = { _ID, "a0101", "a0102", "a0103", "a0104", "a0105",
				"a0106", "a0107" };

		return array;
	}

}
