// Stand-in API server: the system notice list that WebApiHelper.getNoticeList posts to.
package stub.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stub.api.ApiServer.ok;

/** Notices are rows of "notices": type, userId ("" for every user), title, content, time. */
class OtherRoutes {
	static void register() {
		ApiServer.route("/health/notice/list", OtherRoutes::notices);
	}

	/** The notices of the asked type meant for this user or for everyone. */
	static Object notices(ApiServer.Req req) {
		List<Map<String, Object>> out = new ArrayList<>();
		synchronized (Store.class) {
			for (Map<String, Object> n : Store.where("notices", "type", req.p("type"))) {
				String to = Store.text(n.get("userId"));
				if (to.isEmpty() || to.equals(req.p("userId")))
					out.add(n);
			}
		}
		return ok(out);
	}
}
