/*
 * Runs ModuleDetailActivity against the stub server. It loads module 18 from the launch intent and
 * switches to module 11 through tabReading. A tapped row opens NoteActivity with that row's
 * fields. The second test holds a module request open on a silent socket, destroys the activity,
 * and then lets the request end. The adapter shown before must still be in place afterwards.
 */
package com.sylefen.manager.activity;

import static com.sylefen.manager.activity.QATests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sylefen.manager.R;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stub.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class ModuleDetailActivityTest {

	@Rule
	public StubServerRule server = new StubServerRule();

	@Test
	public void opensAModuleThenSwitchesModuleAndOpensACardsDetail() throws Exception {
		ModuleDetailActivity activity = Robolectric.buildActivity(ModuleDetailActivity.class,
				new Intent().putExtra("module_id", "18")).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.listView);
		// The adapter is only set once the background load has finished.
		waitFor(() -> list.getAdapter() != null);
		ListAdapter adapter = list.getAdapter();
		assertTrue(adapter.getCount() > 0);
		// The count label must equal the number of rows.
		assertEquals(Integer.toString(adapter.getCount()), ((TextView) activity.findViewById(R.id.countText)).getText().toString());
		assertEquals("百宝箱", ((TextView) activity.findViewById(R.id.titleText)).getText().toString());
		for (int i = 0; i < adapter.getCount(); i++) {
			// Every row carries the id of the requested module.
			assertEquals("18", ((Map) adapter.getItem(i)).get("module_id"));
		}

		// the title menu switches to 悦读慧 (11)
		activity.tabReading.performClick();
		// The check uses identity: a new adapter object means the switch's load has landed.
		waitFor(() -> list.getAdapter() != adapter);
		assertTrue(list.getAdapter().getCount() > 0);
		assertEquals("11", ((Map) list.getAdapter().getItem(0)).get("module_id"));
		assertEquals("悦读慧", ((TextView) activity.findViewById(R.id.titleText)).getText().toString());

		// a row tap opens the course detail with the row's fields
		Map course = (Map) list.getAdapter().getItem(0);
		// The click goes to the row view built by getView rather than through the ListView, so the
		// handler lives on the row itself.
		list.getAdapter().getView(0, null, list).performClick();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(NoteActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(course.get("module_content_ID"), detail.getStringExtra("module_content_ID"));
		// The title travels as a CharSequence extra, hence getCharSequenceExtra.
		assertEquals(course.get("maintitle"), detail.getCharSequenceExtra("maintitle").toString());

		NoteActivity note = Robolectric.buildActivity(NoteActivity.class, detail).setup().get();
		ListView card = (ListView) note.findViewById(R.id.note_card);
		// The detail's card repeats the row's title.
		TextView title = (TextView) card.getAdapter().getView(0, null, card).findViewById(R.id.title);
		assertTrue(title.getText().toString().contains((String) course.get("maintitle")));
	}

	@Test
	public void aLoadThatEndsAfterTheUserLeftLeavesTheScreenAlone() throws Exception {
		ActivityController<ModuleDetailActivity> controller = Robolectric.buildActivity(ModuleDetailActivity.class,
				new Intent().putExtra("module_id", "18")).setup();
		final ModuleDetailActivity activity = controller.get();
		final ListView list = (ListView) activity.findViewById(R.id.listView);
		waitFor(() -> list.getAdapter() != null);
		ListAdapter shown = list.getAdapter();

		// the next module's reply comes only after the user has left the screen
		ServerSocket slow = new ServerSocket(0);
		System.setProperty("manager.server", "http://127.0.0.1:" + slow.getLocalPort());
		// contentJson is cleared so that a non-null value later shows the late request has
		// completed.
		activity.contentJson = null;
		activity.tabReading.performClick();
		// accept() blocks until the app's request arrives, so the activity is destroyed while that
		// request is still open.
		Socket request = slow.accept();
		controller.pause().stop().destroy();
		// The request is closed without a reply, which ends it with no data.
		request.close();
		slow.close();
		waitFor(() -> activity.contentJson != null);
		// The 200 ms sleep and the idle give any result posted to the UI thread time to run before
		// the adapter is compared.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(shown, list.getAdapter());
	}
}
