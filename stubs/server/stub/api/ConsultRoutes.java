// Stand-in API server: the consultation lists and records of a doctor.
package stub.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stub.api.ApiServer.fail;
import static stub.api.ApiServer.ok;
import static stub.api.ApiServer.route;

/**
 * Table "consultations", one row per consultation a patient opened with a doctor:
 * recordId, doctorId, askerId (the patient's userId, chat name "huser" + askerId), nickName and
 * logo (the patient's), babyName, babySex ("0" girl, "1" boy), babyAgeStr, content (the question),
 * status ("0" waiting, "1" in progress, "2" finished, "3" invalid), ifAcceptTreat ("1" once the
 * doctor took it), lastmsg (the last message as YiMessage JSON text), createTime and finshT
 * ("yyyy-MM-dd HH:mm"), star1..star3 ("0" until rated), evalutionmsg, price, invalidReason and
 * refunded ("1") for an invalid one. Answers give every value as text.
 */
class ConsultRoutes {
	static final int PAGE = 10;

	static void register() {
		// type "1": all the doctor's valid consultations; "0": the open ones
		route("/health/treat/hx/treatpatients/get", ConsultRoutes::patients);
		route("/health/treat/treatpatients/get", ConsultRoutes::patients);
		route("/health/treat/getTreatStatus", req -> {
			Map<String, Object> last = null;
			for (Map<String, Object> c : of(req.p("doctorId")))
				if (Store.text(c.get("askerId")).equals(req.p("userId")))
					last = c;
			if (last == null)
				return fail("没有咨询记录");
			Map<String, Object> r = text(last);
			r.put("msg", r.get("evalutionmsg"));
			return ok(r);
		});
		route("/health/treat/recordlist", req -> {
			List<Map<String, Object>> done = new ArrayList<>();
			for (Map<String, Object> c : of(req.p("doctorId")))
				if ("2".equals(Store.text(c.get("status"))))
					done.add(text(c));
			done.sort((a, b) -> Store.text(b.get("finshT")).compareTo(Store.text(a.get("finshT"))));
			int page = Math.max(1, Integer.parseInt(req.p("pageIndex")));
			int from = Math.min(done.size(), (page - 1) * PAGE);
			return ok(Store.row("histories", done.subList(from, Math.min(done.size(), from + PAGE))));
		});
	}

	static Object patients(ApiServer.Req req) {
		List<Map<String, Object>> out = new ArrayList<>();
		boolean all = "1".equals(req.p("type"));
		for (Map<String, Object> c : of(req.p("doctorId"))) {
			String status = Store.text(c.get("status"));
			if (status.equals("0") || status.equals("1") || (all && status.equals("2")))
				out.add(text(c));
		}
		return ok(out);
	}

	/** The doctor's consultations, oldest first. */
	static List<Map<String, Object>> of(String doctorId) {
		synchronized (Store.class) {
			List<Map<String, Object>> rows = Store.where("consultations", "doctorId", doctorId);
			rows.sort((a, b) -> Store.text(a.get("createTime")).compareTo(Store.text(b.get("createTime"))));
			return rows;
		}
	}

	static Map<String, Object> text(Map<String, Object> row) {
		Map<String, Object> r = Store.row();
		synchronized (Store.class) {
			for (Map.Entry<String, Object> e : row.entrySet())
				r.put(e.getKey(), Store.text(e.getValue()));
		}
		return r;
	}
}
