package stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Server stand-in, Q&A area: questions (data/questions.json) and their answers
 * (data/answers.json), newest first in pages of 10 by time; the names are those of the app's
 * service.Interface. A question's answer count and its asker's name are computed on each reply.
 */
public class QAActions {

	private static final int PAGE = 10;

	public static void register(StubServer server) throws Exception {
		final List<Map<String, String>> users = server.rows("users.json");
		final List<Map<String, String>> questions = server.rows("questions.json");
		final List<Map<String, String>> answers = server.rows("answers.json");

		// type "0" all, "-1" unanswered, "2" hot (answered); the first page
		server.action("QueryNewQuestion.action", form -> page(users, questions, answers,
				q -> matches(answers, q, form.get("type")), "0"));
		// the same, older than endtime
		server.action("QueryOldQuestion.action", form -> page(users, questions, answers,
				q -> matches(answers, q, form.get("type")), form.get("endtime")));
		server.action("QueryMindsForSearch.action", form -> page(users, questions, answers,
				q -> q.get("content").contains(form.get("keyword")), null));
		// a user's questions; endtime "0" = the first page
		server.action("QueryMindForUser_1.action", form -> page(users, questions, answers,
				q -> q.get("userid").equals(form.get("userid")), form.get("endtime")));
		// the answers of a question, oldest first
		server.action("QueryCommentForMind_1.action", form -> {
			List<Map<String, String>> reply = new ArrayList<Map<String, String>>();
			for (Map<String, String> a : answers) {
				if (a.get("mindid").equals(form.get("mindid"))) {
					Map<String, String> row = new LinkedHashMap<String, String>(a);
					row.put("nickname", name(users, a.get("userid")));
					row.put("coursetitle", courseTitle(server, a.get("maincontentid")));
					reply.add(row);
				}
			}
			return reply;
		});
		// a user's answers, newest first, each with its question
		server.action("QueryCommentForUser_1.action", form -> {
			List<Map<String, String>> reply = new ArrayList<Map<String, String>>();
			String end = form.get("endtime");
			for (int i = answers.size() - 1; i >= 0 && reply.size() < PAGE; i--) {
				Map<String, String> a = answers.get(i);
				if (a.get("userid").equals(form.get("userid"))
						&& ("0".equals(end) || a.get("datetime").compareTo(end) < 0)) {
					Map<String, String> row = question(users, answers, find(questions, a.get("mindid")));
					row.put("commentid", a.get("commentid"));
					row.put("commenttime", a.get("datetime"));
					row.put("commentcontent", a.get("content"));
					reply.add(row);
				}
			}
			return reply;
		});
		// multipart: comment.channelid, userid, content, mindid, maincontentid, anonymous
		server.action("SaveComment.action", form -> {
			Map<String, String> a = new LinkedHashMap<String, String>();
			a.put("commentid", String.valueOf(answers.size() + 1));
			a.put("mindid", form.get("comment.mindid"));
			a.put("content", form.get("comment.content"));
			a.put("datetime", now());
			a.put("userid", form.get("comment.userid"));
			a.put("anonymous", form.get("comment.anonymous"));
			a.put("maincontentid", form.get("comment.maincontentid"));
			answers.add(a);
			return "ok";
		});
		// a new question: mind.channelid, mind.userid, mind.content
		server.action("SaveMind.action", form -> {
			Map<String, String> q = new LinkedHashMap<String, String>();
			q.put("Mindsid", String.valueOf(questions.size() + 1));
			q.put("content", form.get("mind.content"));
			q.put("imgurl", "");
			q.put("datetime", now());
			q.put("userid", form.get("mind.userid"));
			questions.add(q);
			return CourseActions.SUCCESS;
		});
	}

	interface Filter {
		boolean accept(Map<String, String> question);
	}

	/** Questions passing the filter, newest first: a page older than end ("0" = the first
	 * page), or all of them when end is null. */
	private static List<Map<String, String>> page(List<Map<String, String>> users,
			List<Map<String, String>> questions, List<Map<String, String>> answers, Filter filter,
			String end) {
		List<Map<String, String>> reply = new ArrayList<Map<String, String>>();
		for (int i = questions.size() - 1; i >= 0 && (end == null || reply.size() < PAGE); i--) {
			Map<String, String> q = questions.get(i);
			if (filter.accept(q) && (end == null || "0".equals(end) || q.get("datetime").compareTo(end) < 0)) {
				reply.add(question(users, answers, q));
			}
		}
		return reply;
	}

	private static boolean matches(List<Map<String, String>> answers, Map<String, String> q,
			String type) {
		int count = count(answers, q.get("Mindsid"));
		return "-1".equals(type) ? count == 0 : "2".equals(type) ? count > 0 : true;
	}

	private static Map<String, String> question(List<Map<String, String>> users,
			List<Map<String, String>> answers, Map<String, String> q) {
		Map<String, String> row = new LinkedHashMap<String, String>(q);
		row.put("commentcount", String.valueOf(count(answers, q.get("Mindsid"))));
		row.put("nickname", name(users, q.get("userid")));
		return row;
	}

	private static int count(List<Map<String, String>> answers, String mindId) {
		int count = 0;
		for (Map<String, String> a : answers) {
			if (a.get("mindid").equals(mindId)) count++;
		}
		return count;
	}

	private static Map<String, String> find(List<Map<String, String>> questions, String id) {
		for (Map<String, String> q : questions) {
			if (q.get("Mindsid").equals(id)) return q;
		}
		return new LinkedHashMap<String, String>();
	}

	static String name(List<Map<String, String>> users, String id) {
		Map<String, String> user = FootPrintActions.user(users, id);
		return user == null ? "" : user.get("name");
	}

	/** The title of a recommended course (data/courses.json), "" for none. */
	private static String courseTitle(StubServer server, String id) throws Exception {
		if (!"0".equals(id)) {
			for (Map<String, String> course : server.rows("courses.json")) {
				if (course.get("id").equals(id)) return course.get("title1");
			}
		}
		return "";
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
