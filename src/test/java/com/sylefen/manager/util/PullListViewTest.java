/*
 * Puts a PullListView in a Robolectric activity with a three-item adapter and with listeners that
 * count refresh and get-more calls. pull simulates a drag as a down, move and up sequence. layOut
 * forces a layout pass by requesting layout and draining the main looper. The tests check that
 * each callback fires once and not again until its complete method is called, and that disabling
 * refresh or hiding the footer stops it.
 */
package com.sylefen.manager.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PullListViewTest {
	private PullListView list;
	private ArrayAdapter<String> adapter;
	/**
	 * These counters start at zero for each test because JUnit creates a new instance per test.
	 */
	private int refreshes;
	private int getMores;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		list = new PullListView(activity, null);
		activity.setContentView(list);
		adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new String[] { "a", "b", "c" });
		list.setAdapter(adapter);
		list.setOnRefreshListener(new PullListView.OnRefreshListener() {
			public void onRefresh() {
				refreshes++;
			}
		});
		list.setOnGetMoreListener(new PullListView.OnGetMoreListener() {
			public void onGetMore() {
				getMores++;
			}
		});
		// This first layout pass runs with the footer hidden, so it must not trigger get-more. The
		// footer test's first assertion depends on that.
		layOut();
	}

	@Test
	public void getAdapterGivesTheAdapterSetNotTheHeaderWrapper() {
		// getAdapter must return the adapter that was set, not the wrapper that ListView adds for
		// header and footer views, so the count is 3.
		assertSame(adapter, list.getAdapter());
		assertEquals(3, list.getAdapter().getCount());
	}

	@Test
	public void pullingPastTheHeaderRefreshesOnceUntilComplete() {
		// A 20 px drag is too short to refresh, while a 400 px drag pulls past the header.
		pull(20);
		assertEquals("a short pull does not refresh", 0, refreshes);
		pull(400);
		assertEquals(1, refreshes);
		pull(400);
		assertEquals("no second refresh while refreshing", 1, refreshes);
		list.onRefreshComplete();
		pull(400);
		assertEquals(2, refreshes);
		list.onRefreshComplete();
		// Refresh is completed first and then disabled, so the next 400 px pull must not refresh.
		list.setRefreshEnabled(false);
		pull(400);
		assertEquals(2, refreshes);
	}

	@Test
	public void shownFooterGetsMoreOnceUntilComplete() {
		assertEquals("hidden footer gets nothing", 0, getMores);
		// A layout pass with the footer shown calls get-more. Further passes before
		// onGetMoreComplete must not call it again.
		list.showFooter();
		layOut();
		assertEquals(1, getMores);
		layOut();
		assertEquals(1, getMores);
		list.onGetMoreComplete();
		layOut();
		assertEquals(2, getMores);
		list.onGetMoreComplete();
		list.hideFooter();
		layOut();
		assertEquals(2, getMores);
	}

	private void layOut() {
		list.requestLayout();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Each pull is one gesture of three events that share the down time t and move straight down
	 * by distance from y = 10, at 50 ms and 100 ms after the down event.
	 */
	private void pull(int distance) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 10 + distance, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 10 + distance, 0));
	}
}
