// Stand-in API server: the chat cloud's side (messages relayed by the Easemob client stand-in, chat files) and the consultation chat paths.
package stub.api;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Messages the chat client sends are kept in table "hxmessages" (from, to, body, recordId, msgId)
 * with their consultation, whose last message they become. Chat files are kept in "chatfiles".
 */
class ChatRoutes {
	static void register() {
		ApiServer.host("a1.easemob.com", ChatRoutes::cloud);
		ApiServer.route("/health/message/hx/getTreatMsgRecord", ChatRoutes::record);
		ApiServer.route("/health/treat/hx/closetreat", ChatRoutes::close);
	}

	/** POST /messages relays one message; POST /chatfiles keeps a file, GET /chatfiles/{id} gives it back. */
	static Object cloud(ApiServer.Req req) {
		synchronized (Store.class) {
			if (req.path.equals("/messages")) {
				String body = req.p("body");
				Map<?, ?> json = json(body);
				String recordId = json == null ? "" : Store.text(json.get("recordid"));
				Store.insert("hxmessages", Store.row("from", bare(req.p("from")), "to", bare(req.p("to")), "body", body,
						"recordId", recordId, "msgId", json == null ? "" : Store.text(json.get("msgId"))));
				Map<String, Object> consult = Store.first("consultations", "recordId", recordId);
				if (consult != null && json != null)
					consult.put("lastmsg", body);
				return ApiServer.ok(null);
			}
			if (req.path.equals("/chatfiles") && "POST".equals(req.method)) {
				Map<String, Object> row = Store.insert("chatfiles", Store.row("data", req.bytes));
				return ApiServer.ok(Store.row("uuid", row.get("id"), "secret", "s" + row.get("id")));
			}
			Map<String, Object> file = Store.first("chatfiles", "id", req.path.substring(req.path.lastIndexOf('/') + 1));
			if (file == null)
				return new ApiServer.Raw(404, "text/plain", "no such file".getBytes());
			return new ApiServer.Raw(200, "application/octet-stream", (byte[]) file.get("data"));
		}
	}

	/** A consultation's messages older than msgId ("0": the newest), at most 10, oldest first. */
	static Object record(ApiServer.Req req) {
		double before = Double.parseDouble(req.p("msgId"));
		List<Map<String, Object>> out = new ArrayList<>();
		synchronized (Store.class) {
			for (Map<String, Object> m : Store.where("hxmessages", "recordId", req.p("recordId"))) {
				double id = Double.parseDouble(Store.text(m.get("msgId")));
				if (before == 0 || id < before) {
					Map<?, ?> json = json((String) m.get("body"));
					out.add(Store.row("from", m.get("from"), "to", m.get("to"), "body", m.get("body"), "msg", json == null ? "" : Store.text(json.get("body"))));
				}
			}
		}
		return ApiServer.ok(out.subList(Math.max(0, out.size() - 10), out.size()));
	}

	/** Finishes the consultation. */
	static Object close(ApiServer.Req req) {
		synchronized (Store.class) {
			Map<String, Object> consult = Store.first("consultations", "recordId", req.p("recordId"));
			if (consult == null)
				return ApiServer.fail("咨询不存在");
			consult.put("status", "2");
			consult.put("finshT", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			return ApiServer.ok(null);
		}
	}

	// a message body as the app's JSON, or null for a file's url
	private static Map<?, ?> json(String body) {
		try {
			return ApiServer.GSON.fromJson(body, Map.class);
		} catch (RuntimeException e) {
			return null;
		}
	}

	// a chat name without the app's "huser" prefix
	private static String bare(String name) {
		return name != null && name.startsWith("huser") ? name.substring(5) : name;
	}
}
