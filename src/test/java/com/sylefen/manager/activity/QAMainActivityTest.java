/*
 * Covers the fragment-based Q&A screen. The hot, latest and unanswered pages each fill their list,
 * and the latest page loads more. The menu key toggles a single exit dialog, and destroying the
 * activity unregisters the refresh and new-message receivers. The hot page is reached through a
 * private field by reflection. The latest and unanswered pages are read from public fields once
 * their tab has been clicked.
 */
package com.sylefen.manager.activity;

import static com.sylefen.manager.activity.QATests.waitFor;
import static com.sylefen.manager.activity.QATests.getMore;
import static com.sylefen.manager.activity.QATests.rows;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;

import com.sylefen.manager.R;
import com.sylefen.manager.util.MyInfo;
import com.sylefen.manager.util.PullListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stub.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class QAMainActivityTest {
	@Rule
	public StubServerRule server = new StubServerRule();

	@Test
	public void showsHotLatestAndUnansweredPagesAndLoadsMore() throws Exception {
		MyInfo.userId = "1";
		QAMainActivity activity = Robolectric.buildActivity(QAMainActivity.class).setup().get();
		// hotQa is private, so ReflectionHelpers reads it. It is a QALatest, and its pullList is
		// polled until all rows are answered.
		final PullListView hot = ((QALatest) ReflectionHelpers.getField(activity, "hotQa")).pullList;
		waitFor(() -> QATests.allAnswered(hot, true));
		// a result before the latest page was opened has nothing to reload
		activity.onActivityResult(1, 1, null);

		// The latest page's field is read only after its tab is clicked. Its first page is 10
		// rows, and getMore must add more.
		activity.findViewById(R.id.latest_fragment).performClick();
		final PullListView latest = activity.latestQa.pullList;
		waitFor(() -> rows(latest) == 10);
		getMore(latest);
		waitFor(() -> rows(latest) > 10);
		// The unanswered page may hold only rows whose questionKeys[5] value is "0".
		activity.findViewById(R.id.no_answer_Fragment).performClick();
		final PullListView open = activity.noAnswerQa.pullList;
		waitFor(() -> QATests.allAnswered(open, false));
	}

	/** The menu key opens the exit sheet and closes that same sheet; a closed screen lets go of its pages' receivers and its own. */
	@Test
	public void menuKeyClosesItsSheetAndClosingReleasesReceivers() throws Exception {
		ActivityController<QAMainActivity> controller = Robolectric.buildActivity(QAMainActivity.class).setup();
		QAMainActivity activity = controller.get();
		activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(sheet.isShowing());
		activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertFalse(sheet.isShowing());

		// The latest page is opened before destroy so that its receivers are registered too. The
		// checks after destroy then cover the page's registrations as well as the activity's.
		activity.findViewById(R.id.latest_fragment).performClick();
		final PullListView latest = activity.latestQa.pullList;
		waitFor(() -> rows(latest) == 10);
		controller.destroy();
		assertFalse(QATests.registered("com.sylefen.manager.refreshQA"));
		assertFalse(QATests.registered("com.sylefen.manager.QANewtActions"));
	}
}
