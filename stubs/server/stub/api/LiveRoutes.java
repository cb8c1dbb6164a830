// Stand-in API server: the doctor's published videos and live sessions, a live's status, its comments and replies.
package stub.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stub.api.ApiServer.fail;
import static stub.api.ApiServer.ok;
import static stub.api.ApiServer.route;

/**
 * Tables "lives" (id, hostId, type "live" or "video", title, cover, beginT, endT, status 0 not
 * started / 1 live / 2 ended, hitCount) and "liveComments" (id, liveId, nickName, logo, content,
 * time, replyText, replyUserId).
 */
class LiveRoutes {
	static void register() {
		route("/live/portal/myvideolist", req -> ok(Store.row("publishLives", lives(req.p("hostId"), false))));
		route("/live/portal/mylivelist", req -> ok(Store.row("publishLives", lives(req.p("hostId"), true))));
		route("/live/portal/livestatus", req -> {
			synchronized (Store.class) {
				Map<String, Object> live = live(req.p("liveId"));
				if (live == null || !Store.text(live.get("hostId")).equals(req.p("userId")))
					return fail("直播不存在");
				String status = req.p("status");
				if (!("1".equals(status) && "0".equals(live.get("status")) || "2".equals(status) && "1".equals(live.get("status"))))
					return fail("直播状态不能改为" + status);
				live.put("status", status);
				return ok(null);
			}
		});
		route("/live/portal/commentlist", req -> {
			synchronized (Store.class) {
				Map<String, Object> live = live(req.p("liveId"));
				if (live == null)
					return fail("直播不存在");
				List<Map<String, Object>> list = new ArrayList<>();
				for (Map<String, Object> c : Store.where("liveComments", "liveId", live.get("id")))
					list.add(Store.row("commentId", Store.text(c.get("id")), "title", c.get("nickName"), "content", c.get("content"),
							"time", c.get("time"), "logo", c.get("logo"), "replyText", Store.text(c.get("replyText"))));
				return ok(Store.row("liveStatus", live.get("status"), "commentList", list));
			}
		});
		route("/live/portal/replycomment", req -> {
			synchronized (Store.class) {
				Map<String, Object> live = live(req.p("relevanceId"));
				Map<String, Object> comment = Store.first("liveComments", "id", req.p("commentId"));
				String text = req.p("contentReview") == null ? "" : req.p("contentReview").trim();
				if (live == null || comment == null || !Store.text(comment.get("liveId")).equals(Store.text(live.get("id"))))
					return fail("评论不存在");
				if (text.isEmpty())
					return fail("回复内容不能为空");
				comment.put("replyText", text);
				comment.put("replyUserId", req.p("userId"));
				return ok(null);
			}
		});
	}

	/** The app sends ids it read as numbers ("15.0"). */
	static Map<String, Object> live(String id) {
		try {
			return Store.first("lives", "id", Store.text(Double.valueOf(id)));
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** The host's videos, or live sessions not yet ended with the soonest last (the app shows the last). */
	static List<Map<String, Object>> lives(String hostId, boolean live) {
		List<Map<String, Object>> out = new ArrayList<>();
		synchronized (Store.class) {
			for (Map<String, Object> l : Store.where("lives", "hostId", hostId)) {
				if (live != "live".equals(l.get("type")) || live && "2".equals(l.get("status")))
					continue;
				Map<String, Object> row = new LinkedHashMap<>(l);
				row.put("commentCount", (double) Store.where("liveComments", "liveId", l.get("id")).size());
				out.add(row);
			}
		}
		out.sort((a, b) -> Store.text(b.get("beginT")).compareTo(Store.text(a.get("beginT"))));
		return out;
	}
}
