package stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Server stand-in, course area: the company feed (pages by orderdiy, newer-than, ability filter and
 * the company's abilities), a course's video clips, comments (notes) and
 * favourites. Data: data/company_contents.json, abilities.json, notes.json, favorites.json,
 * videos.json. Each course row goes out with its comment and favourite counts, counted when it is asked for.
 */
public class CourseActions {

	static final int PAGE = 10;
	static final Map<String, String> SUCCESS = new HashMap<String, String>();

	static {
		SUCCESS.put("result", "success");
	}

	public static void register(final StubServer server) throws Exception {
		final List<Map<String, String>> contents = server.rows("company_contents.json");
		final List<Map<String, String>> abilities = server.rows("abilities.json");
		final List<Map<String, String>> notes = server.rows("notes.json");
		final List<Map<String, String>> favorites = server.rows("favorites.json");
		final List<Map<String, String>> videos = server.rows("videos.json");
		final List<Map<String, String>> users = server.rows("users.json");

		// companyid, orderdiy: "" for the first page, else older than that item
		server.action("ContentForMap.action", form -> page(server, contents, "companyid", form.get("companyid"),
				null, null, form.get("orderdiy"), false, PAGE));
		// companyid, orderdiy: the items newer than that one
		server.action("GetNewContent.action", form -> page(server, contents, "companyid", form.get("companyid"),
				null, null, form.get("orderdiy"), true, PAGE));
		server.action("QueryNenglimokuai.action", form -> {
			List<Map<String, String>> found = new ArrayList<Map<String, String>>();
			for (Map<String, String> ability : abilities) {
				if (ability.get("companyid").equals(form.get("nenglimokuai.companyid"))) {
					found.add(ability);
				}
			}
			return found;
		});
		server.action("QueryContentForNenglimokuai.action", form -> page(server, contents, "companyid",
				form.get("maincontent.companyid"), "abilityid", form.get("maincontent.abilityid"), "", false, PAGE));
		server.action("QueryVideoForCourse.action", form -> {
			List<Map<String, String>> found = new ArrayList<Map<String, String>>();
			for (Map<String, String> video : videos) {
				if (video.get("courseid").equals(form.get("courseid"))) {
					found.add(video);
				}
			}
			return found;
		});

		// note.tableid + note.fatherid: the comments of one course, oldest first
		server.action("QueryNote.action", form -> {
			List<Map<String, String>> found = new ArrayList<Map<String, String>>();
			for (Map<String, String> note : notes) {
				if (note.get("tableid").equals(form.get("note.tableid")) && note.get("fatherid").equals(form.get("note.fatherid"))) {
					found.add(note);
				}
			}
			return found;
		});
		server.action("SaveNote.action", form -> {
			Map<String, String> note = new LinkedHashMap<String, String>();
			note.put("id", Integer.toString(notes.size() + 1));
			note.put("tableid", form.get("note.tableid"));
			note.put("fatherid", form.get("note.fatherid"));
			note.put("userid", form.get("note.userid"));
			note.put("username", QAActions.name(users, form.get("note.userid")));
			note.put("content", form.get("note.content"));
			note.put("datetime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
			notes.add(note);
			return SUCCESS;
		});

		// favorite.userid, favorite.tableId, favorite.fatherid (multipart)
		server.action("SaveFavorite.action", form -> {
			Map<String, String> favorite = new LinkedHashMap<String, String>();
			favorite.put("id", Integer.toString(favorites.isEmpty() ? 1
					: Integer.parseInt(favorites.get(favorites.size() - 1).get("id")) + 1));
			favorite.put("userid", form.get("favorite.userid"));
			favorite.put("tableId", form.get("favorite.tableId"));
			favorite.put("fatherid", form.get("favorite.fatherid"));
			favorites.add(favorite);
			return SUCCESS;
		});
		// favorite.id
		server.action("DeleteFavorite.action", form -> {
			for (Map<String, String> favorite : favorites) {
				if (favorite.get("id").equals(form.get("favorite.id"))) {
					favorites.remove(favorite);
					return SUCCESS;
				}
			}
			return "fail";
		});
	}

	/**
	 * Newest first, at most size rows whose key equals value (any row for a null key; and key2
	 * equals value2 when given), after orderdiy when it is not empty: older than it, or newer when newer is set
	 * (then the newest page, as a refresh replaces the list with a full page).
	 */
	static List<Map<String, String>> page(StubServer server, List<Map<String, String>> rows, String key, String value,
			String key2, String value2, String orderDiy, boolean newer, int size) throws Exception {
		List<Map<String, String>> page = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : HomeActions.newestFirst(rows)) {
			long order = Long.parseLong(row.get("orderdiy"));
			boolean after = orderDiy == null || orderDiy.equals("")
					|| (newer ? order > Long.parseLong(orderDiy) : order < Long.parseLong(orderDiy));
			if (after && (key == null || row.get(key).equals(value)) && (key2 == null || row.get(key2).equals(value2))
					&& page.size() < size) {
				page.add(counted(server, row));
			}
		}
		return page;
	}

	/** A copy of the course with its comment and favourite counts as notes.json and favorites.json hold them now. */
	static Map<String, String> counted(StubServer server, Map<String, String> course) throws Exception {
		Map<String, String> copy = new LinkedHashMap<String, String>(course);
		copy.put("notes", count(server.rows("notes.json"), "tableid", course));
		copy.put("favorite", count(server.rows("favorites.json"), "tableId", course));
		return copy;
	}

	static String count(List<Map<String, String>> rows, String tableKey, Map<String, String> course) {
		int n = 0;
		for (Map<String, String> row : rows) {
			n += row.get(tableKey).equals(course.get("tableId")) && row.get("fatherid").equals(course.get("id")) ? 1 : 0;
		}
		return Integer.toString(n);
	}
}
