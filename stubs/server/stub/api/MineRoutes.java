// Stand-in API server: the mine screens' paths: profile, bank account, wallet, earnings, invalid consultations, invitations, notification switches.
package stub.api;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static stub.api.ApiServer.fail;
import static stub.api.ApiServer.ok;
import static stub.api.ApiServer.route;

/**
 * Tables: "banks" (bankCode, bankName, bankOrder), "docBanks" (one per userId, card and ID number
 * kept as the app encrypted them), "pushSwitches" (group "push" or "treat", type, name) and
 * "switchStates" (userId, type, oprate). Wallet figures come from the doctor's consultations,
 * invitees from the accounts registered with the doctor's invite code.
 */
class MineRoutes {
	static final int PAGE = 10;

	static void register() {
		route("/health/user/userinfo/get", req -> {
			Map<String, Object> account = account(req.p("userId"));
			if (account == null)
				return fail("用户不存在");
			Map<String, Object> r = Store.row();
			for (String k : new String[] {"logo", "phone", "realName", "sex", "birthday", "email", "city", "summary", "attending"})
				r.put(k, Store.text(account.get(k)));
			return ok(r);
		});
		route("/health/payment/bank/list", req -> ok(Store.table("banks")));
		route("/health/payment/pay/mypaymentbank", req -> {
			Map<String, Object> account = account(req.p("userId"));
			if (account == null)
				return fail("用户不存在");
			// until a bank account is saved, the area is where the doctor registered
			Map<String, Object> bank = Store.row("idCard", "", "bankCard", "", "bankName", "", "bankOpenAcc", "",
					"province", Store.text(account.get("province")), "city", Store.text(account.get("city")));
			Map<String, Object> saved = Store.first("docBanks", "userId", req.p("userId"));
			if (saved != null) {
				bank.putAll(saved);
				Map<String, Object> listed = Store.first("banks", "bankCode", saved.get("bankCode"));
				bank.put("bankName", listed == null ? "" : listed.get("bankName"));
				bank.put("province", RegRoutes.name("provinces.json", "RECORDSS", "provinceid", Store.text(saved.get("provinceId")), "province"));
				bank.put("city", RegRoutes.name("cities.json", "RECORDS", "cityid", Store.text(saved.get("cityId")), "city"));
			}
			return ok(Store.row("docBank", bank));
		});
		route("/health/payment/pay/banksave", req -> {
			if (account(req.p("userId")) == null)
				return fail("用户不存在");
			if (Store.first("banks", "bankCode", req.p("bankCode")) == null || empty(req.p("bankCard")) || empty(req.p("idCard")))
				return fail("银行信息不完整");
			synchronized (Store.class) {
				Map<String, Object> saved = Store.first("docBanks", "userId", req.p("userId"));
				if (saved == null)
					saved = Store.insert("docBanks", Store.row("userId", req.p("userId")));
				for (String k : new String[] {"realName", "bankCode", "bankCard", "bankOpenAcc", "idCard", "provinceId", "cityId"})
					saved.put(k, req.p(k));
			}
			return ok(null);
		});
		route("/health/user/wallet/index", req -> {
			String month = LocalDate.now().toString().substring(0, 7);
			int valid = 0, invalid = 0;
			double total = 0, monthTotal = 0;
			for (Map<String, Object> c : consultations(req.p("doctorId"))) {
				boolean thisMonth = Store.text(c.get("finshT")).startsWith(month);
				if (isInvalid(c)) {
					if (thisMonth)
						invalid++;
				} else if (isFinished(c)) {
					total += price(c);
					if (thisMonth) {
						valid++;
						monthTotal += price(c);
					}
				}
			}
			return ok(Store.row("curMonTotalcountsMap", value(valid), "curMonInvalidcountsMap", value(invalid),
					"accountMap", value(Store.text(total)), "validAccountMap", value(Store.text(monthTotal))));
		});
		route("/health/user/wallet/getRecord", req -> {
			List<Map<String, Object>> rows = new ArrayList<>();
			double total = 0;
			for (Map<String, Object> c : consultations(req.p("doctorId")))
				if (isFinished(c) && !isInvalid(c)) {
					rows.add(record(c));
					total += price(c);
				}
			return ok(Store.row("totalPrice", total, "recordList", page(rows, req.p("pageIndex"))));
		});
		route("/health/user/wallet/InvidRecord", req -> {
			// type 0: invalid consultations with their reason; 1: those refunded to the patient
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> c : consultations(req.p("doctorId")))
				if (isInvalid(c) && "1".equals(req.p("type")) == isRefunded(c))
					rows.add(record(c));
			return ok(Store.row("recordList", page(rows, req.p("pageIndex"))));
		});
		route("/health/community/incomeInformation", req -> ApiServer.Raw.html("<html><body><h3>收入须知</h3>"
				+ "<p>每完成一次有效咨询，咨询费计入钱包；无效或退款的咨询不计收入。</p></body></html>"));
		route("/health/user/getMyinviteCode", req -> {
			Map<String, Object> account = account(req.p("userId"));
			if (account == null)
				return ApiServer.Raw.html("<html><body>用户不存在</body></html>");
			String code = inviteCode(account);
			String share = "{\"command\":\"share\",\"params\":{\"title\":\"" + enc("邀请您加入") + "\",\"content\":\""
					+ enc(Store.text(account.get("realName")) + "医生邀请您注册，邀请码 " + code) + "\",\"shareUrl\":\"http://api.clinic.example/health/page/contact.html?inviteCode=" + code + "\"}}";
			String b64 = Base64.getEncoder().encodeToString(share.getBytes(StandardCharsets.UTF_8));
			return ApiServer.Raw.html("<html><body><p>我的邀请码</p><h2 id=\"code\">" + code + "</h2>"
					+ "<button onclick=\"dabaibridge.getjscall('" + b64 + "')\">邀请好友</button></body></html>");
		});
		route("/health/user/getMyinviteUserList", req -> {
			Map<String, Object> account = account(req.p("userId"));
			if (account == null)
				return fail("用户不存在");
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> u : invitees(inviteCode(account)))
				list.add(Store.row("phone", Store.text(u.get("phone")), "name", Store.text(u.get("realName")),
						"status", "0".equals(Store.text(u.get("status"))) ? "已认证" : "待认证", "time", regDate(u.get("regTime"))));
			return ok(Store.row("msg", "success", "dlList", list));
		});
		route("/health/push/getonoff", req -> ok(switches("push", req.p("userId"))));
		route("/health/getonOffTreat", req -> ok(switches("treat", req.p("userId"))));
		route("/health/push/setonoff", req -> {
			String oprate = req.p("oprate");
			if (Store.first("pushSwitches", "type", req.p("type")) == null || !"on".equals(oprate) && !"off".equals(oprate))
				return fail("参数错误");
			synchronized (Store.class) {
				for (Map<String, Object> s : Store.where("switchStates", "userId", req.p("userId")))
					if (Store.text(s.get("type")).equals(req.p("type"))) {
						s.put("oprate", oprate);
						return ok(null);
					}
				Store.insert("switchStates", Store.row("userId", req.p("userId"), "type", req.p("type"), "oprate", oprate));
			}
			return ok(null);
		});
	}

	static List<Map<String, Object>> switches(String group, String userId) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> s : Store.where("pushSwitches", "group", group)) {
			String oprate = "on";
			for (Map<String, Object> st : Store.where("switchStates", "userId", userId))
				if (Store.text(st.get("type")).equals(Store.text(s.get("type"))))
					oprate = Store.text(st.get("oprate"));
			out.add(Store.row("type", Store.text(s.get("type")), "name", s.get("name"), "oprate", oprate));
		}
		return out;
	}

	static Map<String, Object> value(Object v) {
		return Store.row("value", String.valueOf(v));
	}

	static Map<String, Object> record(Map<String, Object> c) {
		return Store.row("recordId", Store.text(c.get("recordId")), "askerId", Store.text(c.get("askerId")),
				"nickName", Store.text(c.get("nickName")), "price", String.format("%.2f", price(c)),
				"finshT", Store.text(c.get("finshT")), "invalidReason", Store.text(c.get("invalidReason")));
	}

	/** Page n (from 1) of the rows, newest first. */
	static List<Map<String, Object>> page(List<Map<String, Object>> rows, String pageIndex) {
		rows.sort((a, b) -> Store.text(b.get("finshT")).compareTo(Store.text(a.get("finshT"))));
		int n = Math.max(1, Integer.parseInt(pageIndex == null ? "1" : pageIndex));
		return new ArrayList<>(rows.subList(Math.min(rows.size(), (n - 1) * PAGE), Math.min(rows.size(), n * PAGE)));
	}

	static String regDate(Object millis) {
		String t = Store.text(millis);
		return t.isEmpty() ? "" : new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(t)));
	}

	static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	static String enc(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}

	// The parts that read other areas' tables.
	static Map<String, Object> account(String userId) {
		return Store.first("accounts", "userId", userId);
	}

	static String inviteCode(Map<String, Object> account) {
		return Store.text(account.get("inviteCode"));
	}

	static List<Map<String, Object>> invitees(String code) {
		return code.isEmpty() ? new ArrayList<>() : Store.where("accounts", "invitedBy", code);
	}

	static List<Map<String, Object>> consultations(String doctorId) {
		return Store.where("consultations", "doctorId", doctorId);
	}

	static boolean isFinished(Map<String, Object> c) {
		return "2".equals(Store.text(c.get("status")));
	}

	static boolean isInvalid(Map<String, Object> c) {
		return "3".equals(Store.text(c.get("status")));
	}

	static boolean isRefunded(Map<String, Object> c) {
		return "1".equals(Store.text(c.get("refunded")));
	}

	static double price(Map<String, Object> c) {
		return Double.parseDouble(Store.text(c.get("price")).isEmpty() ? "0" : Store.text(c.get("price")));
	}
}
