package com.belnevia.util;

import com.belnevia.app.AppConstant;

public class StringUtils {

	/**
	 * A room jid lives on the group chat service: name@group-chat.domain.
	 */
	public static boolean isRoomJid(String jid) {
		return jid != null && jid.contains("@" + AppConstant.IM_GROUP_ROOM);
	}
}
