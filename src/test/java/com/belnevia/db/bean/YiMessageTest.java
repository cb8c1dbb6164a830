/*
 * Checks that a YiMessage's text form is flat JSON that can be read three ways: as a plain map, as
 * a Body holding the type and record id together with a rebuilt message, and back through
 * YiMessage.fromString. It also checks that every MsgType survives a round trip through its wire
 * name.
 */
package com.belnevia.db.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Map;

import org.junit.Test;

import com.belnevia.db.bean.YiMessage.MsgType;
import com.belnevia.dictionaries.Body;
import com.belnevia.util.JsonUtil;

public class YiMessageTest {

	@Test
	public void messageTextParsesBackThroughBody() {
		YiMessage m = new YiMessage();
		m.setType(MsgType.IMAGE);
		m.setBody("http://oss/a.jpg");
		m.addParam("imageKey", "a.jpg");
		m.addParam("width", "64");
		m.addParam("recordid", "7");
		String text = m.toString();
		// Params land at the top level beside type, so imageKey is read directly from the map.
		Map<?, ?> flat = JsonUtil.format(text, Map.class);
		assertEquals("image", flat.get("type"));
		assertEquals("a.jpg", flat.get("imageKey"));

		Body body = JsonUtil.format(text, Body.class);
		assertEquals(MsgType.IMAGE, body.getType());
		assertEquals("7", body.getRecordid());
		YiMessage again = body.getYIMessage();
		assertEquals("http://oss/a.jpg", again.getBody());
		assertEquals("64", again.getParams().get("width"));

		YiMessage read = YiMessage.fromString(again.toString());
		assertEquals(MsgType.IMAGE, read.getType());
		assertEquals("a.jpg", read.getParams().get("imageKey"));
		// The type key is not copied back into params after parsing.
		assertNull(read.getParams().get("type"));
		// Text that cannot be parsed gives null rather than an exception.
		assertNull(YiMessage.fromString("not json"));
	}

	@Test
	public void wireNamesMapToTypes() {
		for (MsgType t : MsgType.values()) {
			assertEquals(t, MsgType.eval(t.toString()));
		}
		// The lowercase wire name "system" maps to MsgType.SYSTEM when Gson fills a Body.
		assertEquals(MsgType.SYSTEM, JsonUtil.format("{\"type\":\"system\",\"body\":\"x\"}", Body.class).getType());
	}
}
