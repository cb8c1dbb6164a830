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
		ApiServer.route("/health/user/getCommonParams", r -> ok(Store.row("paramList", Store.table("commonParams"))));
		ApiServer.route("/health/user/checkinvitecode", RegRoutes::checkInviteCode);
		ApiServer.route("/health/user/hx/registration", RegRoutes::registration);
		ApiServer.route("/health/user/doctorinfo/getdepart", r -> ok(Store.table("departments")));
		ApiServer.route("/health/user/doctorinfo/getTitleList", r -> ok(Store.table("titles")));
		ApiServer.route("/health/user/doctorinfo/getHospitalList", r -> ok(Store.where("hospitals", "cityId", r.p("cityId"))));
		ApiServer.route("/health/user/doctorinfo/add", RegRoutes::addDoctorInfo);
	}

	/** "0" means an invite code is required (the app reads it so). */
	static boolean inviteRequired() {
		Map<String, Object> p = Store.first("commonParams", "paramKey", "invitecode_if_required");
		return p != null && "0".equals(Store.text(p.get("paramValue")));
	}

	/** The doctor whose own invite code ("inviteCode") this is. */
	static Map<String, Object> inviter(String code) {
		Map<String, Object> a = code == null || code.isEmpty() ? null : Store.first("accounts", "inviteCode", code);
		return a != null && "1".equals(Store.text(a.get("isDoctor"))) ? a : null;
	}

	static Object checkInviteCode(ApiServer.Req r) {
		boolean valid = inviter(r.p("inviteCode")) != null;
		return ok(Store.row("invit", valid ? "1" : "0", "invitMsg", valid ? "邀请码有效" : "邀请码不存在"));
	}

	static Object registration(ApiServer.Req r) {
		String phone = r.p("phone"), invite = r.p("inviteCode");
		synchronized (Store.class) {
			if (invite == null || invite.isEmpty()) {
				if (inviteRequired())
					return fail("邀请码是必填项");
			} else if (inviter(invite) == null)
				return fail("邀请码不存在");
			if (phone == null || phone.isEmpty() || r.p("password") == null || r.p("password").isEmpty())
				return fail("手机号和密码是必填项");
			if (!AccountRoutes.takeCode(phone, "reg", r.p("vCode")))
				return fail("验证码错误");
			if (Store.first("accounts", "phone", phone) != null)
				return fail("该手机号已注册");
			String id = Store.newId();
			Store.insert("accounts", Store.row("id", id, "userId", id, "phone", phone, "password", r.p("password"),
					"isDoctor", "1", "status", "2", "inviteCode", String.valueOf(100000 + Long.parseLong(id)),
					"invitedBy", invite == null ? "" : invite,
					"regTime", String.valueOf(System.currentTimeMillis())));
			ApiServer.log("registered doctor " + phone + " as user " + id);
			return ok(Store.row("userId", id, "status", "2"));
		}
	}

	static Object addDoctorInfo(ApiServer.Req r) throws Exception {
		synchronized (Store.class) {
			Map<String, Object> a = Store.first("accounts", "userId", r.p("userId"));
			if (a == null)
				return fail("用户不存在");
			if (r.p("realName") == null || r.p("realName").isEmpty())
				return fail("姓名是必填项");
			for (String k : new String[] { "realName", "sex", "birthday", "system", "isSelHp", "hospitalId", "levelName",
					"hpName", "departId", "titleId", "title", "logo", "naturalImage", "titleImage", "summary",
					"attending", "provinceId", "cityId" })
				if (r.p(k) != null)
					a.put(k, r.p(k));
			a.put("province", name("provinces.json", "RECORDSS", "provinceid", r.p("provinceId"), "province"));
			a.put("city", name("cities.json", "RECORDS", "cityid", r.p("cityId"), "city"));
			Map<String, Object> dept = Store.first("departments", "id", r.p("departId"));
			a.put("deptName", dept == null ? "" : Store.text(dept.get("deptName")));
			a.put("status", "3");
			return ok(Store.row("userId", Store.text(a.get("userId"))));
		}
	}

	/** A province or city name by id, from the app's own assets, so both sides use the same ids. */
	static String name(String file, String list, String idKey, String id, String nameKey) throws Exception {
		try (Reader in = new FileReader("src/main/assets/" + file)) {
			Map<String, List<Map<String, Object>>> m = ApiServer.GSON.fromJson(in,
					new TypeToken<Map<String, List<Map<String, Object>>>>() {}.getType());
			for (Map<String, Object> row : m.getOrDefault(list, new ArrayList<>()))
				if (Store.text(row.get(idKey)).equals(id))
					return Store.text(row.get(nameKey));
		}
		return "";
	}
}
