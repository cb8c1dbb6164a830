// Stand-in API server: registration step 1 (invite code, account) and step 2 (the doctor profile), departments, titles, hospitals.
package stub.api;

import com.google.gson.reflect.TypeToken;

import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stub.api.ApiServer.fail;
import static stub.api.ApiServer.ok;

/**
 * Tables: "commonParams" (paramKey, paramValue), "departments", "titles", "hospitals" (cityId), and the
 * accounts of AccountRoutes, to which registration adds inviteCode (the doctor's own), invitedBy, regTime. A new account has status "2" (profile missing); the profile of step 2
 * sets status "3" (the agreement page until the account is approved).
 */
class RegRoutes {
	static void register() {
		ApiServer.route("/health/user/getCommonParams", req -> ok(Store.row("paramList", Store.table("commonParams"))));
		ApiServer.route("/health/user/checkinvitecode", RegRoutes::checkInviteCode);
		ApiServer.route("/health/user/hx/registration", RegRoutes::registration);
		ApiServer.route("/health/user/doctorinfo/getdepart", req -> ok(Store.table("departments")));
		ApiServer.route("/health/user/doctorinfo/getTitleList", req -> ok(Store.table("titles")));
		ApiServer.route("/health/user/doctorinfo/getHospitalList", req -> ok(Store.where("hospitals", "cityId", req.p("cityId"))));
		ApiServer.route("/health/user/doctorinfo/add", RegRoutes::addDoctorInfo);
	}

	/** "0" means an invite code is required (the app reads it so). */
	static boolean inviteRequired() {
		Map<String, Object> p = Store.first("commonParams", "paramKey", "invitecode_if_required");
		return p != null && "0".equals(Store.text(p.get("paramValue")));
	}

	/** The doctor whose own invite code ("inviteCode") this is. */
	static Map<String, Object> inviter(String code) {
		Map<String, Object> account = code == null || code.isEmpty() ? null : Store.first("accounts", "inviteCode", code);
		return account != null && "1".equals(Store.text(account.get("isDoctor"))) ? account : null;
	}

	static Object checkInviteCode(ApiServer.Req req) {
		boolean valid = inviter(req.p("inviteCode")) != null;
		return ok(Store.row("invit", valid ? "1" : "0", "invitMsg", valid ? "邀请码有效" : "邀请码不存在"));
	}

	static Object registration(ApiServer.Req req) {
		String phone = req.p("phone"), invite = req.p("inviteCode");
		synchronized (Store.class) {
			if (invite == null || invite.isEmpty()) {
				if (inviteRequired())
					return fail("邀请码是必填项");
			} else if (inviter(invite) == null)
				return fail("邀请码不存在");
			if (phone == null || phone.isEmpty() || req.p("password") == null || req.p("password").isEmpty())
				return fail("手机号和密码是必填项");
			if (!AccountRoutes.takeCode(phone, "reg", req.p("vCode")))
				return fail("验证码错误");
			if (Store.first("accounts", "phone", phone) != null)
				return fail("该手机号已注册");
			String id = Store.newId();
			Store.insert("accounts", Store.row("id", id, "userId", id, "phone", phone, "password", req.p("password"),
					"isDoctor", "1", "status", "2", "inviteCode", String.valueOf(100000 + Long.parseLong(id)),
					"invitedBy", invite == null ? "" : invite,
					"regTime", String.valueOf(System.currentTimeMillis())));
			ApiServer.log("registered doctor " + phone + " as user " + id);
			return ok(Store.row("userId", id, "status", "2"));
		}
	}

	static Object addDoctorInfo(ApiServer.Req req) throws Exception {
		synchronized (Store.class) {
			Map<String, Object> account = Store.first("accounts", "userId", req.p("userId"));
			if (account == null)
				return fail("用户不存在");
			if (req.p("realName") == null || req.p("realName").isEmpty())
				return fail("姓名是必填项");
			for (String k : new String[] { "realName", "sex", "birthday", "system", "isSelHp", "hospitalId", "levelName",
					"hpName", "departId", "titleId", "title", "logo", "naturalImage", "titleImage", "summary",
					"attending", "provinceId", "cityId" })
				if (req.p(k) != null)
					account.put(k, req.p(k));
			account.put("province", name("provinces.json", "RECORDSS", "provinceid", req.p("provinceId"), "province"));
			account.put("city", name("cities.json", "RECORDS", "cityid", req.p("cityId"), "city"));
			Map<String, Object> dept = Store.first("departments", "id", req.p("departId"));
			account.put("deptName", dept == null ? "" : Store.text(dept.get("deptName")));
			account.put("status", "3");
			return ok(Store.row("userId", Store.text(account.get("userId"))));
		}
	}

	/** A province or city name by id, from the app's own assets, so both sides use the same ids. */
	static String name(String file, String listKey, String idKey, String id, String nameKey) throws Exception {
		try (Reader in = new FileReader("src/main/assets/" + file)) {
			Map<String, List<Map<String, Object>>> lists = ApiServer.GSON.fromJson(in,
					new TypeToken<Map<String, List<Map<String, Object>>>>() {}.getType());
			for (Map<String, Object> row : lists.getOrDefault(listKey, new ArrayList<>()))
				if (Store.text(row.get(idKey)).equals(id))
					return Store.text(row.get(nameKey));
		}
		return "";
	}
}
