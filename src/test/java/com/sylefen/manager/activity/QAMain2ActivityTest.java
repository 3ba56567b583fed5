/*
 * Exercises the tabbed Q&A home. The hot list loads from the server and, on a second start,
 * appears from cache at once. The second and third tabs page in ten rows at a time and hold
 * answered or unanswered questions. Keys close the tab host's side menu or toggle an exit dialog.
 * Destroying the activity unregisters its two broadcast receivers, and a failed get-more or pull
 * ends so it can be retried. Server failure is produced by pointing the manager.server property at
 * a port nobody listens on.
 */
package com.sylefen.manager.activity;

import static com.sylefen.manager.activity.QATests.waitFor;
import static com.sylefen.manager.activity.QATests.getMore;
import static com.sylefen.manager.activity.QATests.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.TextView;

import com.sylefen.manager.R;
import com.sylefen.manager.util.MyInfo;

import java.net.ServerSocket;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class QAMain2ActivityTest {
	@Rule
	public StubServerRule server = new StubServerRule();

	@Test
	public void showsHotFromServerThenCacheAndTypedTabsLoadMore() throws Exception {
		MyInfo.userId = "1";
		final QAMain2Activity first = Robolectric.buildActivity(QAMain2Activity.class).setup().get();
		// allAnswered(…, true) holds only once the list has rows and every row's value under
		// questionKeys[5] differs from "0". The count taken next is compared with the cached copy
		// later.
		waitFor(() -> QATests.allAnswered(first.pullList, true));
		int hot = rows(first.pullList);

		// a second start shows the cached hot list before any reply
		final QAMain2Activity activity = Robolectric.buildActivity(QAMain2Activity.class).setup().get();
		// The assert comes straight after setup with no waitFor, so matching rows can only have
		// come from the cache.
		assertEquals(hot, rows(activity.pullList));

		activity.findViewById(R.id.tab2).performClick();
		// The second tab's first page is 10 rows. getMore fakes a scroll to the bottom, and the
		// list must then go past 10.
		waitFor(() -> rows(activity.pullList) == 10);
		getMore(activity.pullList);
		waitFor(() -> rows(activity.pullList) > 10);
		activity.findViewById(R.id.tab3).performClick();
		// The third tab may hold only rows whose questionKeys[5] value is "0".
		waitFor(() -> QATests.allAnswered(activity.pullList, false));
		activity.findViewById(R.id.tab1).performClick();
		// Going back to the first tab shows the same hot count with no waiting, so the hot rows
		// are kept rather than fetched again.
		assertEquals(hot, rows(activity.pullList));
	}

	/** The Q&A tab is this home; its back key first closes the tab screen's side menu, its menu key toggles the exit sheet. */
	@Test
	public void isTheQATabAndBackClosesTheSideMenu() throws Exception {
		// start() builds the tab host as user 2. Clicking the Q&A tab must make QAMain2Activity
		// the tab host's shown content.
		TabManager tabs = TabManagerTest.start();
		tabs.findViewById(R.id.tab_qa).performClick();
		assertEquals(QAMain2Activity.class.getName(), TabManagerTest.shown(tabs).getComponent().getClassName());
		// The home is built on its own. sideMenu is a static field of TabManager, which is how the
		// home's back key reaches the menu the tab screen owns.
		QAMain2Activity home = Robolectric.buildActivity(QAMain2Activity.class).setup().get();
		TabManager.sideMenu.show();
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(TabManager.sideMenu.isShowing());

		// the menu key opens the exit sheet and closes that same sheet
		home.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		// The dialog is captured after the first menu key, so the second press is checked against
		// that same dialog and not a new one.
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(sheet.isShowing());
		home.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertFalse(sheet.isShowing());
	}

	/** A closed Q&A tab lets go of its receivers. */
	@Test
	public void closingReleasesReceivers() throws Exception {
		ActivityController<QAMain2Activity> controller = Robolectric.buildActivity(QAMain2Activity.class).setup();
		final QAMain2Activity home = controller.get();
		// Waiting for rows first lets the loading started by setup finish before destroy.
		waitFor(() -> rows(home.pullList) > 0);
		controller.destroy();
		// registered() asks the application's shadow for receivers matching each action. None may
		// remain after destroy.
		assertFalse(QATests.registered("com.sylefen.manager.QANewtActions"));
		assertFalse(QATests.registered("com.sylefen.manager.refreshQA"));
	}

	/** A get-more or a pull that failed ends, so it can be tried again. */
	@Test
	public void getMoreAndRefreshEndAfterAConnectionError() throws Exception {
		MyInfo.userId = "1";
		final QAMain2Activity home = Robolectric.buildActivity(QAMain2Activity.class).setup().get();
		home.findViewById(R.id.tab2).performClick();
		waitFor(() -> rows(home.pullList) == 10);
		// The address is saved so it can be put back, then replaced by one whose port was bound
		// and closed at once.
		String base = System.getProperty("manager.server");
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("manager.server", "http://127.0.0.1:" + closed.getLocalPort());
		getMore(home.pullList);
		// The get-more fails first, with the connection-error toast. The pull refresh then fails
		// too, which is the second toast, and its header must be back to the idle pull text.
		waitFor(() -> "连接错误！".equals(ShadowToast.getTextOfLatestToast()));
		home.pullList.startRefresh();
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("下拉刷新", ((TextView) home.pullList.findViewById(R.id.pull_header_text)).getText().toString());
		// With the address restored, the same getMore must load past 10 rows. That shows the
		// failed load did not leave the list marked as loading.
		System.setProperty("manager.server", base);
		getMore(home.pullList);
		waitFor(() -> rows(home.pullList) > 10);
	}
}
