package stub;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Server stand-in, login area: the login, and the password reset by SMS code. Accounts are the
 * rows of data/users.json (username = phone, password, companyid, state). No SMS gateway can be
 * had, so a code is kept here and logged instead of sent.
 */
public class LoginActions {

	/** phone -> the last code "sent" to it */
	public static final Map<String, String> codes = new HashMap<String, String>();

	private static final SecureRandom random = new SecureRandom();

	public static void register(StubServer server) throws Exception {
		final List<Map<String, String>> users = server.rows("users.json");
		// user.username, user.password -> {result, reason}, or on success the user's userid, companyid, sex
		server.action("UserLogin.action", form -> {
			Map<String, String> reply = new LinkedHashMap<String, String>();
			Map<String, String> user = byPhone(users, form.get("user.username"));
			if (user == null || !user.get("password").equals(form.get("user.password"))) {
				reply.put("result", "fail");
				reply.put("reason", "用户名或密码错误！");
			} else if (user.get("state").equals("WaitingForCheck")) {
				reply.put("result", "fail");
				reply.put("reason", "此手机号已注册，正在审核中，请等待审核！");
			} else {
				reply.put("result", "success");
				reply.put("userid", user.get("id"));
				reply.put("companyid", user.get("companyid"));
				reply.put("sex", user.get("sex"));
			}
			return reply;
		});
		// user.username -> ok / UnRegist / WaitingForCheck
		server.action("IsHavingForUser.action", form -> {
			Map<String, String> user = byPhone(users, form.get("user.username"));
			return user == null ? "UnRegist" : user.get("state");
		});
		// user.phone -> a new code for that phone, kept and logged; the reply is not read
		server.action("GetCheckNum_1.action", form -> {
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(form.get("user.phone"), code);
			System.out.println("SMS to " + form.get("user.phone") + ": 验证码 " + code);
			return "ok";
		});
		// user.phone, checkNum, user.password -> {result, reason}; the code is used up on success
		server.action("UpdatePassWordForUserId.action", form -> {
			String phone = form.get("user.phone");
			Map<String, String> user = byPhone(users, phone);
			if (user == null) {
				return FootPrintActions.result(false, "此帐户不存在，请注册！");
			} else if (!form.get("checkNum").equals(codes.get(phone))) {
				return FootPrintActions.result(false, "验证码错误");
			}
			codes.remove(phone);
			user.put("password", form.get("user.password"));
			return FootPrintActions.result(true, "密码已修改");
		});
	}

	public static Map<String, String> byPhone(List<Map<String, String>> users, String phone) {
		for (Map<String, String> user : users) {
			if (user.get("username").equals(phone)) {
				return user;
			}
		}
		return null;
	}
}
