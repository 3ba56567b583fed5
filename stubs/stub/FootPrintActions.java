package stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Server stand-in, footprint and More area: the user's history, comments and favourites as course
 * rows, collected special topics, the profile edit, the password change and feedback. Courses
 * come from data/company_contents.json and courses.json, comments from
 * notes.json, favourites from favorites.json, topics from special_topics.json, users from
 * users.json; feedback is kept in memory.
 */
public class FootPrintActions {

	public static final List<Map<String, String>> feedbacks = new ArrayList<Map<String, String>>();

	public static void register(final StubServer server) throws Exception {
		final List<Map<String, String>> users = server.rows("users.json");
		final List<Map<String, String>> topics = server.rows("special_topics.json");

		// ids: "moduleId:courseId,..." -> those courses, in that order
		server.action("QueryContentForHistory.action", form -> {
			List<Map<String, String>> found = new ArrayList<Map<String, String>>();
			for (String pair : form.get("ids").split(",")) {
				Map<String, String> course = pair.contains(":") ? course(server, pair.split(":")[0], pair.split(":")[1]) : null;
				if (course != null) {
					found.add(course);
				}
			}
			return found;
		});
		// userid -> the courses the user commented on, each with the comment as notecontent
		server.action("QueryNoteForUser.action", form -> {
			List<Map<String, String>> found = new ArrayList<Map<String, String>>();
			for (Map<String, String> note : server.rows("notes.json")) {
				Map<String, String> course = course(server, note.get("tableid"), note.get("fatherid"));
				if (note.get("userid").equals(form.get("userid")) && course != null) {
					course.put("notecontent", note.get("content"));
					found.add(0, course);
				}
			}
			return found;
		});
		// userid -> the user's favourite courses, newest first, each with its favoriteid
		server.action("QueryFavoriteForUser.action", form -> {
			List<Map<String, String>> found = new ArrayList<Map<String, String>>();
			for (Map<String, String> favorite : server.rows("favorites.json")) {
				Map<String, String> course = course(server, favorite.get("tableId"), favorite.get("fatherid"));
				if (favorite.get("userid").equals(form.get("userid")) && course != null) {
					course.put("favoriteid", favorite.get("id"));
					found.add(0, course);
				}
			}
			return found;
		});
		server.action("QuerySpecialTopic.action", form -> {
			List<Map<String, String>> found = new ArrayList<Map<String, String>>();
			for (Map<String, String> topic : topics) {
				if (topic.get("userid").equals(form.get("userid"))) {
					found.add(topic);
				}
			}
			return found;
		});
		// userid, id -> {result}
		server.action("DeleteSpecialTopic.action", form -> result(topics.removeIf(topic -> topic.get("id").equals(form.get("id"))
				&& topic.get("userid").equals(form.get("userid"))), ""));

		// user.userid, user.name, user.company -> {result}
		server.action("UpdateUserInfo.action", form -> {
			Map<String, String> user = user(users, form.get("user.userid"));
			if (user != null) {
				user.put("name", form.get("user.name"));
				user.put("company", form.get("user.company"));
			}
			return result(user != null, "");
		});
		// user.userid, oldpassword, user.password -> {result, reason}
		server.action("UpdatePassWord.action", form -> {
			Map<String, String> user = user(users, form.get("user.userid"));
			if (user == null || !form.get("oldpassword").equals(user.get("password"))) {
				return result(false, "原密码错误！");
			}
			user.put("password", form.get("user.password"));
			return result(true, "密码修改成功");
		});
		// feedback.userid, feedback.content -> {result}
		server.action("SaveFeedBack.action", form -> {
			feedbacks.add(form);
			return result(true, "");
		});
	}

	static Map<String, String> result(boolean success, String reason) {
		Map<String, String> reply = new LinkedHashMap<String, String>();
		reply.put("result", success ? "success" : "fail");
		reply.put("reason", reason);
		return reply;
	}

	static Map<String, String> user(List<Map<String, String>> users, String id) {
		for (Map<String, String> user : users) {
			if (user.get("id").equals(id)) {
				return user;
			}
		}
		return null;
	}

	/** A counted copy of the course (module id, course id) from the course tables, or null. */
	static Map<String, String> course(StubServer server, String tableId, String id) throws Exception {
		for (String file : new String[] { "company_contents.json", "courses.json" }) {
			for (Map<String, String> row : server.rows(file)) {
				if (row.get("tableId").equals(tableId) && row.get("id").equals(id)) {
					return CourseActions.counted(server, row);
				}
			}
		}
		return null;
	}
}
