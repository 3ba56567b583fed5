/*
 * Exercises the home screen of HomePageActivity against the stub server in StubServerRule: the
 * first page and its reload after a restart with no server, pull refresh, paging on scroll, the
 * ability and module filters, the row-to-detail round trip, search, course JSON parsing and the
 * version update prompt. Network replies arrive on worker threads, so the polling helpers idle the
 * main looper and sleep in turns until the expected rows or text show.
 * HomePageActivity.pullListView is static and each start() builds a fresh activity, so the class
 * field always points at the newest activity's list. Requests can be cut off mid-test by rewriting
 * the "manager.server" system property.
 */
package com.sylefen.manager.activity;

import static com.sylefen.manager.activity.QATests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.sylefen.manager.R;
import com.sylefen.manager.adapter.ListBlockViewHomePageAdapter;
import com.sylefen.manager.util.Course;
import com.sylefen.manager.view.SchoDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class HomePageActivityTest {

	@Rule
	public StubServerRule server = new StubServerRule();

	private HomePageActivity start() {
		// setup() drives the activity through create, start and resume. The new list replaces
		// whatever pullListView held before.
		return Robolectric.buildActivity(HomePageActivity.class).setup().get();
	}

	// Runs the main looper until the list shows n rows (worker threads answer meanwhile)
	static ListBlockViewHomePageAdapter rows(int n) throws InterruptedException {
		// 900 rounds of a 20 ms sleep allow roughly 18 seconds, plus idle time, before the test
		// fails.
		for (int i = 0; i < 900; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			ListBlockViewHomePageAdapter shown = (ListBlockViewHomePageAdapter) HomePageActivity.pullListView.getAdapter();
			// The count must match exactly. A list growing from 20 to 24 rows satisfies rows(24)
			// only once the fourth new row is there.
			if (shown != null && shown.getCount() == n) {
				return shown;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("the list never showed " + n + " rows");
	}

	private static String title(ListBlockViewHomePageAdapter adapter, int row) {
		// Each adapter row is a raw Map, and the course title sits under "maintitle".
		return (String) ((Map) adapter.blockLists.get(row)).get("maintitle");
	}

	private static void waitForText(TextView view, String text) throws InterruptedException {
		// contentEquals compares directly against the view's CharSequence. If the loop runs out,
		// the assertEquals below reports what the view actually showed.
		for (int i = 0; i < 900 && !text.contentEquals(view.getText()); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals(text, view.getText().toString());
	}

	// From here on any request fails, so what shows comes from memory or the cache
	private static void serverGone() {
		// Port 9 on the loopback host is the address every later request in the test is sent to.
		System.setProperty("manager.server", "http://127.0.0.1:9");
	}

	@Test
	public void firstPageComesFromTheServerThenFromTheCache() throws Exception {
		start();
		// The first start fetches a full page of 20 rows.
		ListBlockViewHomePageAdapter shown = rows(20);
		assertEquals("变革领导", title(shown, 0));

		serverGone();
		HomePageActivity cached = start();
		// A single idle with no polling expects the rows to be ready without waiting on any worker
		// thread.
		shadowOf(Looper.getMainLooper()).idle();
		shown = (ListBlockViewHomePageAdapter) HomePageActivity.pullListView.getAdapter();
		// After the restart only 10 rows come back, fewer than the 20 fetched, and the first title
		// is unchanged.
		assertEquals(10, shown.getCount());
		assertEquals("变革领导", title(shown, 0));

		// a pull refresh then fetches the first page and closes its header
		StubServerRule.server();
		// refreshList is static and acts on the newest activity, the one built by the second
		// start().
		HomePageActivity.refreshList();
		rows(20);
		TextView header = (TextView) HomePageActivity.pullListView.findViewById(R.id.pull_header_text);
		// The header text back at its resting label shows the refresh has ended.
		assertEquals("下拉刷新", header.getText().toString());
		// The flag is checked on the second activity because its list is the one being refreshed.
		assertFalse(cached.refreshing);
	}

	@Test
	public void aRefreshWithNoServerKeepsTheRowsAndTheCache() throws Exception {
		HomePageActivity activity = start();
		rows(20);
		serverGone();
		HomePageActivity.refreshList();
		// The failed refresh leaves the row count unchanged, so the test waits on the header text
		// instead.
		waitForText((TextView) HomePageActivity.pullListView.findViewById(R.id.pull_header_text), "下拉刷新");
		// The 20 rows fetched earlier survive the failed refresh.
		assertEquals(20, activity.homeItems.size());

		start();
		shadowOf(Looper.getMainLooper()).idle();
		// A restart still finds 10 rows, so the failed refresh did not wipe what the restart
		// reads.
		assertEquals(10, HomePageActivity.pullListView.getAdapter().getCount());
	}

	@Test
	public void loadMoreAppendsTheNextPageUntilNoneIsLeft() throws Exception {
		start();
		ListView list = HomePageActivity.pullListView;
		rows(20);
		// The arguments are first visible 0, 23 visible and 23 total, which puts the last item on
		// screen.
		HomePageActivity.pullListView.onScroll(list, 0, 23, 23);
		// The next page adds 4 rows, taking the list from 20 to 24.
		ListBlockViewHomePageAdapter shown = rows(24);
		assertEquals("从骨干到经理", title(shown, 23));

		HomePageActivity.pullListView.onScroll(list, 0, 27, 27);
		waitForToast("没有最新课程哦");
		// Once the server has no more courses the toast appears and the count stays at 24.
		assertEquals(24, shown.getCount());
	}

	private static void waitForToast(String text) throws InterruptedException {
		// The latest toast text is null until a toast is shown, and text.equals(null) is false, so
		// the loop keeps polling.
		for (int i = 0; i < 900 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anAbilityShowsItsCoursesAndCountAndIsKeptWhenChosenAgain() throws Exception {
		HomePageActivity activity = start();
		rows(20);
		// The sort panel is opened first so that the ability blocks can be tapped.
		activity.findViewById(R.id.schomanage_home_top_btn_sort).performClick();
		activity.longBlock1.performClick();
		ListBlockViewHomePageAdapter shown = rows(3);
		assertEquals("招聘面试", title(shown, 0));
		waitForText(activity.courseCountText, "3");
		assertEquals("角色定位", activity.titleText.getText().toString());
		// Filtered rows stay out of homeItems, which keeps the 20 home rows.
		assertEquals(20, activity.homeItems.size());

		activity.longBlock2.performClick();
		// ability 2 has 3 courses too: wait until its own rows show
		for (int i = 0; i < 300 && "招聘面试".equals(title(rows(3), 0)); i++) {
			Thread.sleep(20);
		}
		waitForText(activity.courseCountText, "3");
		assertEquals("知人善任", activity.titleText.getText().toString());

		serverGone();
		activity.longBlock1.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// With the server gone, ability 1 still shows its first title, so its rows are held from
		// the earlier fetch.
		assertEquals("招聘面试", title((ListBlockViewHomePageAdapter) HomePageActivity.pullListView.getAdapter(), 0));
	}

	@Test
	public void aModuleFromTheDialogShowsItsCoursesAndCountAndIsKeptWhenChosenAgain() throws Exception {
		HomePageActivity activity = start();
		rows(20);
		activity.findViewById(R.id.home_list_header_view).performClick();
		// Clicking the list header opens the module dialog, and getLatestDialog picks it up.
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.module_dialog_btn1).performClick();
		ListBlockViewHomePageAdapter shown = rows(4);
		assertEquals("团队文化", title(shown, 0));
		waitForText(activity.courseCountText, "4");
		assertEquals("百宝箱", activity.titleText.getText().toString());
		// Both the module dialog and the progress dialog must be closed once the module's rows
		// show.
		assertTrue(!dialog.isShowing() && !activity.progressDialog.isShowing());
		assertEquals(20, activity.homeItems.size());

		// Switching to an ability in between means the module's rows have to come back later from
		// memory rather than from the screen.
		activity.longBlock1.performClick();
		waitForText(activity.courseCountText, "3");
		rows(3);

		serverGone();
		activity.findViewById(R.id.home_list_header_view).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.module_dialog_btn1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("团队文化", title((ListBlockViewHomePageAdapter) HomePageActivity.pullListView.getAdapter(), 0));
		// The course count is restored along with the rows.
		assertEquals("4", activity.courseCountText.getText().toString());
	}

	@Test
	public void aRowOpensTheDetailWhoseReportUpdatesTheShownListOnly() throws Exception {
		HomePageActivity activity = start();
		rows(20);
		activity.findViewById(R.id.schomanage_home_top_btn_sort).performClick();
		activity.bottomBlock2.performClick();
		// bottomBlock2 shows 4 rows, and these are the rows held in moduleItems2.
		rows(4);
		ListView list = HomePageActivity.pullListView;
		// The header views are skipped, so header count + 1 is the second data row, whose id is 1.
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 1);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(NoteActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("冲突处理", detail.getStringExtra("maintitle"));
		// The "position" extra is the data index 1, not the list position that includes the
		// headers.
		assertEquals(1, detail.getIntExtra("position", -1));
		// the row's 评论(n) is what its detail lists
		NoteActivity note = Robolectric.buildActivity(NoteActivity.class, detail).setup().get();
		ListView comments = (ListView) note.findViewById(R.id.note_comments);
		waitFor(() -> comments.getAdapter().getCount() > 0);
		assertEquals(detail.getStringExtra("note_count"), Integer.toString(comments.getAdapter().getCount()));

		// This broadcast stands in for the one the detail screen sends, and targets data row 1.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("save_course_data")
				.putExtra("position", 1).putExtra("note_count", 9).putExtra("isCollect", true));
		shadowOf(Looper.getMainLooper()).idle();
		// Only the shown module list takes the new count of 9.
		assertEquals("9", ((Map) activity.moduleItems2.get(1)).get("note_count"));
		assertEquals(20, activity.homeItems.size());
		// Row 1 of the home list keeps its "0" count.
		assertEquals("0", ((Map) activity.homeItems.get(1)).get("note_count"));
	}

	@Test
	public void theCategoryHeaderLeadsBackToTheNewestCourses() throws Exception {
		HomePageActivity activity = start();
		rows(20);
		activity.findViewById(R.id.schomanage_home_top_btn_sort).performClick();
		activity.longBlock3.performClick();
		rows(3);
		// In the category view the loading panel stays visible.
		assertEquals(View.VISIBLE, activity.loadingPanel.getVisibility());

		activity.findViewById(R.id.course_tip_layout).performClick();
		ListBlockViewHomePageAdapter shown = rows(20);
		// The tip layout leads back to the first page of newest courses, 20 rows with the same
		// first title.
		assertEquals("变革领导", title(shown, 0));
		assertEquals("最新课程", activity.titleText.getText().toString());
		assertEquals(View.VISIBLE, activity.contentPanel.getVisibility());
		assertEquals(View.GONE, activity.loadingPanel.getVisibility());

		// the home list pages on, and the list shows the new rows
		ListView list = HomePageActivity.pullListView;
		HomePageActivity.pullListView.onScroll(list, 0, 23, 23);
		rows(24);
		// getCount on a ListView includes its header and footer views, so it equals 24 data rows
		// plus both.
		assertEquals(24 + list.getHeaderViewsCount() + list.getFooterViewsCount(), list.getCount());
	}

	@Test
	public void searchOpensTheResultsForAKeywordAndAsksForOneWhenEmpty() throws Exception {
		HomePageActivity activity = start();
		activity.searchInput.setText("绩效");
		// A full Enter press is sent, both down and up. The next assertions require exactly one
		// search screen to be started.
		activity.searchInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		activity.searchInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		Intent search = shadowOf(activity).getNextStartedActivity();
		assertEquals("绩效", search.getStringExtra("keyword"));
		// one Enter, one search screen
		assertNull(shadowOf(activity).getNextStartedActivity());

		SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class, search).setup().get();
		// The results screen loads on its own and reports a single match for the keyword.
		waitForText((TextView) results.findViewById(R.id.search_result_num), "共搜索到1条相关结果");
		assertEquals("绩效面谈", ((Map) results.results.get(0)).get("maintitle"));

		activity.searchInput.setText("");
		// Only the down event is sent, and that alone brings up the empty-keyword toast.
		activity.searchInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals("请输入要搜索的关键字", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void aCourseWithoutAnImageDropsNoneOfTheCoursesAfterIt() throws Exception {
		HomePageActivity activity = start();
		List parsed = new ArrayList();
		// The first course has no imageUrl but is still kept. The second course's imageUrl is
		// stored under "extraImgUrl".
		activity.parseHomeJson("[{\"title1\":\"无图\"},{\"title1\":\"有图\",\"imageUrl\":\"a.png\"}]", parsed);
		assertEquals(2, parsed.size());
		assertEquals("a.png", ((Map) parsed.get(1)).get("extraImgUrl"));
		// the search results and a single course parse the same way
		parsed.clear();
		Course.parseJsonArray("[{\"title1\":\"无图\"},{\"title1\":\"有图\",\"imageUrl\":\"a.png\"}]", parsed);
		assertEquals(2, parsed.size());
		// parseJsonObject appends to the same list, so its course lands at index 2.
		Course.parseJsonObject("{\"title1\":\"无图\"}", parsed);
		assertEquals("无图", ((Map) parsed.get(2)).get("maintitle"));
	}
	@Test
	public void aNewerVersionOffersTheDownloadPageTheServerServes() throws Exception {
		// The stub's version row is changed in place. The finally block puts versionCode back to
		// "1" so later tests do not see an update.
		Map<String, String> version = StubServerRule.server().rows("version.json").get(0);
		version.put("versionCode", "2");
		try {
			HomePageActivity activity = start();
			// The test polls until the update prompt, a SchoDialog, becomes the latest dialog.
			for (int i = 0; i < 900 && !(ShadowDialog.getLatestDialog() instanceof SchoDialog); i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			ShadowDialog.getLatestDialog().findViewById(R.id.scho_dialog_confirm).performClick();
			UpdateSoftActivity update = Robolectric.buildActivity(UpdateSoftActivity.class,
					shadowOf(activity).getNextStartedActivity()).setup().get();
			// The URL the WebView last loaded is fetched over real HTTP to check that the server
			// serves a page mentioning "1.0".
			String url = shadowOf((WebView) update.findViewById(R.id.aboutWebView)).getLastLoadedUrl();
			HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
			assertEquals(200, page.getResponseCode());
			InputStream in = page.getInputStream();
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains("1.0"));
			in.close();
		} finally {
			version.put("versionCode", "1");
		}
	}
}
