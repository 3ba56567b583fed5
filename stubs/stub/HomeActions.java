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
		server.action("QueryContentForHome.action", form -> CourseActions.page(server, courses, null, null,
				null, null, form.get("orderdiy"), false, HOME_PAGE));
		server.action("QueryContentForAbility.action", form -> CourseActions.page(server, courses, "abilityid",
				form.get("maincontent.abilityid"), null, null, form.get("orderdiy"), false, ABILITY_PAGE));
		server.action("QueryContentForModule.action", form -> CourseActions.page(server, courses, "tableId",
				form.get("maincontent.moduleid"), null, null, form.get("orderdiy"), false, MODULE_PAGE));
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
