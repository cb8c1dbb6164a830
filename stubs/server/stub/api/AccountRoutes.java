// Stand-in API server: accounts (log in, SMS codes, password reset) and the agreement and statement pages.
package stub.api;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Table "accounts", one flat row of strings per user:
 * userId, phone, password (SHA1 hex, as the app sends it), realName, isDoctor ("1" doctor, "0" patient),
 * logo (picture URL), status ("0" ready, "2" doctor profile still to fill in, "3" agreement still to accept),
 * accessToken (made at each login), pushToken (the push registration id of the last login), age;
 * registration and profile paths may add their own columns.
 * Table "smsCodes": phone, action ("pwd" reset, "reg" registration), code; the newest row counts.
 */
public class AccountRoutes {
	private static final SecureRandom RANDOM = new SecureRandom();
	/** What the login result carries besides the row (patient-side fields, empty for doctors). */
	private static final String[] LOGIN_FIELDS = { "userId", "accessToken", "realName", "isDoctor", "phone", "logo",
			"status", "age", "babyNickName", "babySex", "familyCounts", "babyPatientId" };

	public static void register() {
		ApiServer.route("/health/user/login", AccountRoutes::login);
		ApiServer.route("/health/user/sms/vcode", AccountRoutes::vcode);
		ApiServer.route("/health/user/hx/setpassword", AccountRoutes::setPassword);
		ApiServer.route("/health/page/contact.html", req -> ApiServer.Raw.html(page("服务协议",
				"医生在本平台提供咨询服务，应遵守执业规范，保护患者隐私。")));
		ApiServer.route("/health/page/aboutStatementDoctor.html", req -> ApiServer.Raw.html(page("免责声明",
				"平台上的咨询意见仅供参考，不能代替面诊。")));
	}

	static Object login(ApiServer.Req req) {
		synchronized (Store.class) {
			Map<String, Object> account = Store.first("accounts", "phone", req.p("phone"));
			if (account == null || !Store.text(account.get("password")).equalsIgnoreCase(String.valueOf(req.p("password"))))
				return ApiServer.fail("用户名或密码错误");
			account.put("accessToken", UUID.randomUUID().toString().replace("-", ""));
			if (req.p("token") != null)
				account.put("pushToken", req.p("token"));
			Map<String, Object> result = new LinkedHashMap<>();
			for (String f : LOGIN_FIELDS)
				result.put(f, Store.text(account.get(f)));
			return ApiServer.ok(result);
		}
	}

	static Object vcode(ApiServer.Req req) {
		String phone = req.p("phone"), action = req.p("action");
		if (phone == null || !phone.matches("1\\d{10}"))
			return ApiServer.fail("手机号非法");
		synchronized (Store.class) {
			boolean known = Store.first("accounts", "phone", phone) != null;
			if ("pwd".equals(action) && !known)
				return ApiServer.fail("该手机号未注册");
			if ("reg".equals(action) && known)
				return ApiServer.fail("该手机号已注册");
			String code = String.valueOf(100000 + RANDOM.nextInt(900000));
			Store.insert("smsCodes", Store.row("phone", phone, "action", action, "code", code));
			ApiServer.log("SMS code for " + phone + " (" + action + "): " + code);
			return ApiServer.ok("");
		}
	}

	/** True when the code is the newest one sent to the phone for the action; it is used up then. */
	public static boolean takeCode(String phone, String action, String code) {
		synchronized (Store.class) {
			Map<String, Object> last = null;
			for (Map<String, Object> row : Store.where("smsCodes", "phone", phone))
				if (Store.text(row.get("action")).equals(action))
					last = row;
			if (last == null || code == null || !Store.text(last.get("code")).equals(code.trim()))
				return false;
			Store.table("smsCodes").remove(last);
			return true;
		}
	}

	static Object setPassword(ApiServer.Req req) {
		String password = req.p("password");
		synchronized (Store.class) {
			Map<String, Object> account = Store.first("accounts", "phone", req.p("phone"));
			if (account == null)
				return ApiServer.fail("该手机号未注册");
			if (!takeCode(req.p("phone"), "pwd", req.p("vCode")))
				return ApiServer.fail("验证码错误");
			if (password == null || password.isEmpty())
				return ApiServer.fail("密码不能为空");
			account.put("password", password.toLowerCase());
			return ApiServer.ok("");
		}
	}

	static String page(String title, String text) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
				+ title + "</h3><p>" + text + "</p></body></html>";
	}
}
