package stub;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Server stand-in, user area: the profile the app shows (SendService.getUserInfo). Users come
 * from data/users.json (shared with other areas through server.rows).
 */
public class UserActions {

	private static final String[] PROFILE = { "name", "company", "integralname", "integral", "lvl",
			"criterion", "nextcriterion", "sex", "headurl" };

	public static void register(StubServer server) throws Exception {
		final List<Map<String, String>> users = server.rows("users.json");
		// user.userid -> the user's profile fields as strings; {} for an unknown id
		server.action("QueryUserInfo.action", form -> {
			Map<String, String> profile = new LinkedHashMap<String, String>();
			Map<String, String> user = FootPrintActions.user(users, form.get("user.userid"));
			for (String key : user == null ? new String[0] : PROFILE) {
				profile.put(key, user.get(key));
			}
			return profile;
		});
	}
}
