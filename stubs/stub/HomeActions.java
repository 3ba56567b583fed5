package stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Server stand-in, home area: pages of the newest courses, of an ability and of a module (newest
 * first, after the orderdiy cursor when one is given), their course counts, the course search and
 * the app's current version. Courses come from data/courses.json, the version from
 * data/version.json.
 */
public class HomeActions {

	static final int HOME_PAGE = 20;
	static final int ABILITY_PAGE = 20;
	static final int MODULE_PAGE = 10;

	public static void register(final StubServer server) throws Exception {
		final List<Map<String, String>> courses = server.rows("courses.json");
		final List<Map<String, String>> versions = server.rows("version.json");
		// orderdiy: "" or absent for the first page, else the last row's orderdiy
		server.action("QueryContentForHome.action", form -> page(server, courses, null, null, form.get("orderdiy"), HOME_PAGE));
		server.action("QueryContentForAbility.action", form -> page(server, courses, "abilityid",
				form.get("maincontent.abilityid"), form.get("orderdiy"), ABILITY_PAGE));
		server.action("QueryContentForModule.action", form -> page(server, courses, "tableId",
				form.get("maincontent.moduleid"), form.get("orderdiy"), MODULE_PAGE));
		server.action("QueryAbilityCourseNum.action", form -> count(courses, "abilityid", form.get("maincontent.abilityid")));
		server.action("QueryModuleCourseNum.action", form -> count(courses, "tableId", form.get("maincontent.moduleid")));
		// keyword: courses whose titles or text hold it
		server.action("QueryContentForSearch.action", form -> {
			List<Map<String, String>> found = new ArrayList<Map<String, String>>();
			for (Map<String, String> course : newestFirst(courses)) {
				String text = course.get("title1") + " " + course.get("title2") + " " + course.get("content");
				if (text.contains(form.get("keyword"))) {
					found.add(CourseActions.counted(server, course));
				}
			}
			return found;
		});
		server.action("QueryVersion.action", form -> versions.get(0));
	}

	static List<Map<String, String>> page(StubServer server, List<Map<String, String>> courses, String key, String value,
			String orderDiy, int size) throws Exception {
		List<Map<String, String>> page = new ArrayList<Map<String, String>>();
		for (Map<String, String> course : newestFirst(courses)) {
			boolean after = orderDiy == null || orderDiy.equals("")
					|| Long.parseLong(course.get("orderdiy")) < Long.parseLong(orderDiy);
			if (after && (key == null || course.get(key).equals(value)) && page.size() < size) {
				page.add(CourseActions.counted(server, course));
			}
		}
		return page;
	}

	static String count(List<Map<String, String>> courses, String key, String value) {
		int n = 0;
		for (Map<String, String> course : courses) {
			if (course.get(key).equals(value)) {
				n++;
			}
		}
		return Integer.toString(n);
	}

	static List<Map<String, String>> newestFirst(List<Map<String, String>> courses) {
		List<Map<String, String>> sorted = new ArrayList<Map<String, String>>(courses);
		sorted.sort((a, b) -> Long.compare(Long.parseLong(b.get("orderdiy")), Long.parseLong(a.get("orderdiy"))));
		return sorted;
	}
}
