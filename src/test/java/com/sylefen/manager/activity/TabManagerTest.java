/*
 * Tests the bottom tab host: which screen each tab puts into the TabHost, the extras the footprint
 * tab passes on, the selected state of the tab buttons, and the QA badge that follows broadcasts.
 * start() and shown() are also used by QAMain2ActivityTest. shown() reads the current tab spec's
 * content Intent through shadows instead of a running child activity.
 */
package com.sylefen.manager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sylefen.manager.R;
import com.sylefen.manager.util.CheckNewMsg;
import com.sylefen.manager.util.MyInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class TabManagerTest {

	// the tab screens call the server: the stand-in, never the default address
	@Rule
	public StubServerRule server = new StubServerRule();

	/**
	 * Sets user 2 and builds the host with an explicit Intent carrying a sex extra. The footprint
	 * test expects both values passed on.
	 */
	static TabManager start() {
		MyInfo.userId = "2";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TabManager.class).putExtra("sex", "女");
		return Robolectric.buildActivity(TabManager.class, intent).setup().get();
	}

	/** The intent of the screen the tab host shows now. */
	static Intent shown(TabManager tabs) {
		// The first shadow gives the TabHost's current TabSpec. The second gives the Intent that
		// spec was built with.
		return shadowOf(shadowOf(tabs.tabHost).getCurrentTabSpec()).getContentAsIntent();
	}

	@Test
	public void opensTheHomeTabAndShowFootPrintOpensTheOwnPage() {
		TabManager tabs = start();
		// TabManager.instance is a static reference, and it must point at the activity just built.
		assertSame(tabs, TabManager.instance);
		assertEquals("com.sylefen.manager.activity.HomePageActivity", shown(tabs).getComponent().getClassName());
		assertTrue(tabs.findViewById(R.id.tab_home).isSelected());

		// showFootPrint switches tab from code. The footprint Intent must carry user 2's id and
		// start()'s sex extra. from_who must be present, since a null would throw on equals, and
		// must differ from from_other_head_img.
		tabs.showFootPrint();
		Intent footPrint = shown(tabs);
		assertEquals("com.sylefen.manager.activity.FootPrintActivity", footPrint.getComponent().getClassName());
		assertEquals("2", footPrint.getStringExtra("userID"));
		assertEquals("女", footPrint.getStringExtra("sex"));
		assertFalse(footPrint.getStringExtra("from_who").equals("from_other_head_img"));
		assertTrue(tabs.findViewById(R.id.tab_footprint).isSelected());
		assertFalse(tabs.findViewById(R.id.tab_home).isSelected());

		tabs.findViewById(R.id.tab_more).performClick();
		assertEquals("com.sylefen.manager.activity.MoreActivity", shown(tabs).getComponent().getClassName());
	}

	@Test
	public void tabBarShowsTheAnnouncedUnreadCounts() {
		TabManager tabs = start();
		TextView badge = (TextView) tabs.findViewById(R.id.badge_qa);
		// qaMsgCount is static and is read when the broadcast arrives, so it is set before
		// sending. idle() runs the main looper so the receiver has run before the asserts.
		CheckNewMsg.qaMsgCount = 3;
		tabs.sendBroadcast(new Intent("com.sylefen.manager.QANewtActions"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("3", badge.getText().toString());

		// A count of 0 hides the badge rather than showing 0.
		CheckNewMsg.qaMsgCount = 0;
		tabs.sendBroadcast(new Intent("com.sylefen.manager.QANewtActions"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, badge.getVisibility());
	}
}
