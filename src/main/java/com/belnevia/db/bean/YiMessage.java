package com.belnevia.db.bean;

import com.belnevia.sdk.util.YiParamsExt;
import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A chat message: type, body and named params, kept as one flat JSON object
 * {"type":..,"body":..,<params>}.
 */
public class YiMessage extends YiParamsExt {

	/**
	 * Message types with their wire names.
	 */
	public enum MsgType {
		PLANTEXT("plantext"),
		AUDIO("audio"),
		IMAGE("image"),
		SYSTEM("system"),
		BODY_MSGTYPE_BEGAINANDEND("begainandend"),
		REFUND_RECORD("refund_record"),
		FINISH_RECORD("finish_record"),
		MSGTYPE_SHOWTEXT("showtext");

		private final String name;

		MsgType(String name) {
			this.name = name;
		}

		/**
		 * The type of a wire name (or enum name); PLANTEXT for anything unknown.
		 */
		public static MsgType eval(String name) {
			for (MsgType t : values()) {
				if (t.name.equalsIgnoreCase(name) || t.name().equalsIgnoreCase(name)) {
					return t;
				}
			}
			return PLANTEXT;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	private static final Gson GSON = new Gson();

	private MsgType type = MsgType.PLANTEXT;
	private String body;

	public MsgType getType() {
		return type;
	}

	public void setType(MsgType type) {
		this.type = type;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	/**
	 * The message as text; null when the text is not a JSON object.
	 */
	public static YiMessage fromString(String text) {
		YiMessage msg = new YiMessage();
		try {
			msg.paramsFromJson(text);
		} catch (IllegalArgumentException e) {
			return null;
		}
		msg.type = MsgType.eval(msg.getParams().remove("type"));
		msg.body = msg.getParams().remove("body");
		return msg;
	}

	@Override
	public String toString() {
		Map<String, String> all = new LinkedHashMap<String, String>();
		all.put("type", type == null ? null : type.toString());
		all.put("body", body);
		all.putAll(getParams());
		return GSON.toJson(all);
	}
}
