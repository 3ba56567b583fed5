package stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Server stand-in, diary area: the diaries stored per user (data/diaries.json).
 */
public class DiaryActions {

	public static void register(StubServer server) throws Exception {
		final List<Map<String, String>> diaries = server.rows("diaries.json");
		// userid -> that user's diaries as [{date, content}], as stored
		server.action("QueryDiary.action", form -> {
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			for (Map<String, String> diary : diaries) {
				if (diary.get("userid").equals(form.get("userid"))) {
					Map<String, String> row = new LinkedHashMap<String, String>();
					row.put("date", diary.get("date"));
					row.put("content", diary.get("content"));
					list.add(row);
				}
			}
			return list;
		});
	}
}
