/*
 * Tests FootPrintListActivity, whose "title" extra picks the list: 0 shows footprints read from
 * the local history table, 1 and 2 show comments and favourites from the rule's server, all for
 * MyInfo.userId "2". list() builds the page and waits until items is non-empty, so it only suits
 * lists that have data. The last test covers SpecialTopicActivity's expandable rows and how its
 * recycled rows rebind.
 */
package com.sylefen.manager.activity;

import static com.sylefen.manager.activity.QATests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import android.widget.TextView;

import com.sylefen.manager.R;
import com.sylefen.manager.data.DBHistoryHelper;
import com.sylefen.manager.util.MyInfo;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class FootPrintListActivityTest {

	@Rule
	public StubServerRule server = new StubServerRule();

	static FootPrintListActivity list(int title) throws Exception {
		MyInfo.userId = "2";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FootPrintListActivity.class).putExtra("title", title);
		final FootPrintListActivity activity = Robolectric.buildActivity(FootPrintListActivity.class, intent).setup().get();
		// If the list never fills, waitFor is left waiting on this condition.
		waitFor(() -> activity.items.size() > 0);
		return activity;
	}

	/**
	 * A linear scan for any item whose key equals value. Calling value.equals means an item with
	 * no such key never matches.
	 */
	static boolean has(FootPrintListActivity activity, String key, String value) {
		for (Map<String, String> item : activity.items) {
			if (value.equals(item.get(key))) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void footprintsAreTheBrowsedCoursesNewestFirstAndARowOpensTheCourse() throws Exception {
		SQLiteDatabase db = new DBHistoryHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		// Two history rows: tableid 18 under fatherid 101, then tableid 11 under fatherid 102, 900
		// seconds later. The later one must be listed first, so "如何开好晨会" goes with 102 and
		// "新任主管的第一周" with 101.
		db.execSQL("insert into jinlihui_history_table (tableid, fatherid, actiontime) values(?,?,?)",
				new Object[] { "18", "101", "1363000000000" });
		db.execSQL("insert into jinlihui_history_table (tableid, fatherid, actiontime) values(?,?,?)",
				new Object[] { "11", "102", "1363000900000" });
		// Closed before the page opens the history database itself.
		db.close();

		FootPrintListActivity activity = list(0);
		assertEquals("我的足迹", FootPrintActivityTest.text(activity, R.id.list_title));
		assertEquals(2, activity.items.size());
		assertEquals("如何开好晨会", activity.items.get(0).get("maintitle"));
		assertEquals("新任主管的第一周", activity.items.get(1).get("maintitle"));

		ListView listView = (ListView) activity.findViewById(R.id.foot_print_listview);
		// Row 1 is the earlier footprint. It starts NoteActivity with its tableid as module_id,
		// its fatherid as module_content_ID, and "第1课" as subtitle.
		shadowOf(listView).performItemClick(1);
		Intent course = shadowOf(activity).getNextStartedActivity();
		assertEquals(NoteActivity.class.getName(), course.getComponent().getClassName());
		assertEquals("18", course.getStringExtra("module_id"));
		assertEquals("101", course.getStringExtra("module_content_ID"));
		assertEquals("第1课", course.getStringExtra("subtitle"));
	}

	@Test
	public void commentsAndFavouritesComeFromTheServerForThisUser() throws Exception {
		FootPrintListActivity comments = list(1);
		assertEquals("我的评论", FootPrintActivityTest.text(comments, R.id.list_title));
		assertTrue(has(comments, "line", "很实用，已经在店里试了。"));
		assertTrue(has(comments, "maintitle", "新任主管的第一周"));

		FootPrintListActivity favourites = list(2);
		assertTrue(has(favourites, "module_content_ID", "102"));
		assertTrue(has(favourites, "maintitle", "如何开好晨会"));
	}

	@Test
	public void aSpecialTopicsArrowExpandsItsOwnRow() throws Exception {
		MyInfo.userId = "1";
		final SpecialTopicActivity activity = Robolectric.setupActivity(SpecialTopicActivity.class);
		waitFor(() -> activity.topics.size() == 2);
		ListView listView = (ListView) activity.findViewById(R.id.special_topic_listview);
		// Laid out at 480×800 so both topic rows exist as children.
		listView.layout(0, 0, 480, 800);
		TextView first = (TextView) listView.getChildAt(0).findViewById(R.id.description);
		TextView second = (TextView) listView.getChildAt(1).findViewById(R.id.description);
		// Expanding raises maxLines from 5 to 200. Expanding the second row leaves the first
		// expanded, so each row keeps its own state.
		listView.getChildAt(0).findViewById(R.id.collapse_expand).performClick();
		assertEquals(200, first.getMaxLines());
		assertEquals(5, second.getMaxLines());
		listView.getChildAt(1).findViewById(R.id.collapse_expand).performClick();
		assertEquals(200, second.getMaxLines());
		assertEquals(200, first.getMaxLines());

		// a row scrolled out and back in as another topic shows that topic
		TextView title = (TextView) listView.getAdapter().getView(1, listView.getChildAt(0), listView).findViewById(R.id.summary);
		assertEquals(((Map) activity.topics.get(1)).get("title"), title.getText().toString());
	}
}
