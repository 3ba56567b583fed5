/*
 * Exercises NoteActivity, the course detail screen built from the intent that course() makes. One
 * test posts a comment through SubmitMindInOneScrActivity and checks that the stub's notes grow
 * and that the screen reloads on resume. It also checks the "save_course_data" broadcast sent on
 * leaving the screen. The other test favourites a course, finds it in the footprint favourites
 * list, opens it from there and removes it. Counts are taken from the stub's own rows so the
 * assertions follow its data.
 */
package com.sylefen.manager.activity;

import static com.sylefen.manager.activity.QATests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sylefen.manager.R;
import com.sylefen.manager.util.MyInfo;

import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;
import stub.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class NoteActivityTest {

	@Rule
	public StubServerRule server = new StubServerRule();

	/**
	 * The "position" extra is 3, and the detail screen echoes it back in its broadcast.
	 */
	static Intent course(String tableId, String id) {
		return new Intent(RuntimeEnvironment.getApplication(), NoteActivity.class).putExtra("module_id", tableId)
				.putExtra("module_content_ID", id).putExtra("maintitle", "新任主管的第一周").putExtra("content", "全文")
				.putExtra("note_count", "0").putExtra("favo_count", "0").putExtra("introduce", "")
				.putExtra("videourl", "course/video/101.mp4").putExtra("maximageurl", "course/big/101.png")
				.putExtra("position", 3);
	}

	/**
	 * A fresh card view is built on each call, so text read after a change reflects the current
	 * data.
	 */
	static View card(NoteActivity note) {
		ListView card = (ListView) note.findViewById(R.id.note_card);
		return card.getAdapter().getView(0, null, card);
	}

	/**
	 * Counts the stub note rows whose tableid and fatherid both match. For example, two notes on
	 * table 18, course 101 give 2.
	 */
	static int notes(String tableId, String id) throws Exception {
		int n = 0;
		for (Map<String, String> row : StubServerRule.server().rows("notes.json")) {
			n += row.get("tableid").equals(tableId) && row.get("fatherid").equals(id) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void postsACommentAndTheCountGoesUp() throws Exception {
		MyInfo.userId = "1";
		final int before = notes("18", "101");
		ActivityController<NoteActivity> controller = Robolectric.buildActivity(NoteActivity.class, course("18", "101")).setup();
		final NoteActivity note = controller.get();
		final ListView comments = (ListView) note.findViewById(R.id.note_comments);
		// The comment list is loaded asynchronously until it holds the stub's count of notes.
		waitFor(() -> comments.getAdapter().getCount() == before);
		assertEquals("评论(" + before + ")", ((TextView) card(note).findViewById(R.id.note)).getText().toString());

		card(note).findViewById(R.id.note).performClick();
		Intent intent = shadowOf(note).getNextStartedActivity();
		assertEquals(SubmitMindInOneScrActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("page_note", intent.getStringExtra("form_who"));
		final SubmitMindInOneScrActivity submit = Robolectric.buildActivity(SubmitMindInOneScrActivity.class, intent).setup().get();
		EditText text = (EditText) submit.findViewById(R.id.mind_content);
		submit.findViewById(R.id.mind_submit).performClick();
		// An empty submit puts its warning in the hint, and the screen does not finish.
		assertEquals("不能为空!", text.getHint().toString());
		text.setText("讲得很实在");
		submit.findViewById(R.id.mind_submit).performClick();
		waitFor(() -> submit.isFinishing());
		// The submit screen finishes with result code 1 once the note is stored, and the stub then
		// counts one more note.
		assertEquals(1, shadowOf(submit).getResultCode());
		assertEquals(before + 1, notes("18", "101"));

		// back on the detail the comments are read again
		controller.pause().resume();
		waitFor(() -> comments.getAdapter().getCount() == before + 1);
		// The new comment is appended last, at index before.
		Map last = (Map) comments.getAdapter().getItem(before);
		assertEquals("讲得很实在", last.get("content"));
		// The comment shows the name of user "1".
		assertEquals("王小明", last.get("username"));
		assertEquals("评论(" + (before + 1) + ")", ((TextView) card(note).findViewById(R.id.note)).getText().toString());

		note.findViewById(R.id.note_back).performClick();
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent saved = sent.get(sent.size() - 1);
		assertEquals("save_course_data", saved.getAction());
		assertEquals(3, saved.getIntExtra("position", -1));
		assertEquals(before + 1, saved.getIntExtra("note_count", -1));
		// The course was not favourited here, so the broadcast carries isCollect false.
		assertFalse(saved.getBooleanExtra("isCollect", true));
	}

	@Test
	public void favouritesAndUnfavourites() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("personal", Context.MODE_PRIVATE).edit()
				.putString("userID", "2").commit();
		StubServer stub = StubServerRule.server();
		final List<Map<String, String>> favorites = stub.rows("favorites.json");
		final int before = favorites.size();
		NoteActivity note = Robolectric.buildActivity(NoteActivity.class, course("15", "104")).setup().get();
		TextView favo = (TextView) card(note).findViewById(R.id.favo);
		favo.performClick();
		// The label updates at once, before the server has stored the favourite.
		assertEquals("收藏(1)", favo.getText().toString());
		waitFor(() -> favorites.size() == before + 1);
		Map<String, String> saved = favorites.get(before);
		assertEquals("15", saved.get("tableId"));
		assertEquals("104", saved.get("fatherid"));
		// Finishing the screen sends the course broadcast, this time with isCollect true.
		note.finish();
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertTrue(sent.get(sent.size() - 1).getBooleanExtra("isCollect", false));

		// the footprint page's favourites list opens its card, which takes it back
		FootPrintListActivity list = FootPrintListActivityTest.list(2);
		assertEquals("104", list.items.get(0).get("module_content_ID"));
		// Tapping the first favourite opens its card in NoteActivity.
		shadowOf((ListView) list.findViewById(R.id.foot_print_listview)).performItemClick(0);
		NoteActivity card = Robolectric.buildActivity(NoteActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		TextView cancel = (TextView) card(card).findViewById(R.id.favo);
		// A card opened from favourites offers to remove the favourite.
		assertEquals("取消收藏", cancel.getText().toString());
		cancel.performClick();
		waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
		// The removed row is no longer in the stub's favourites.
		assertFalse(favorites.contains(saved));
		// A freshly loaded favourites list no longer has course 104.
		assertFalse(FootPrintListActivityTest.has(FootPrintListActivityTest.list(2), "module_content_ID", "104"));
	}
}
