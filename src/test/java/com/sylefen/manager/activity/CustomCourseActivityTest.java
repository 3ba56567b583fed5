/*
 * Drives CustomCourseActivity under Robolectric against the server that StubServerRule provides.
 * Before each activity is built, the test sets MyInfo.companyId, which picks whose feed the page
 * loads. The tests read the activity's fields (contentItems, courseNames, abilityContents,
 * coursePopup, the list views) directly and poll them through waitFor. The first test runs paging,
 * ability filtering and refresh in one sequence, so each later step depends on the rows the
 * earlier clicks left. The last test calls the static parseContentJson with no activity at all.
 */
package com.sylefen.manager.activity;

import static com.sylefen.manager.activity.QATests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sylefen.manager.R;
import com.sylefen.manager.util.MyInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class CustomCourseActivityTest {

	@Rule
	public StubServerRule server = new StubServerRule();

	/**
	 * Returns the "maintitle" value of row i. Rows are raw Maps, so the casts throw
	 * ClassCastException if a row is not a Map or its title is not a String.
	 */
	static String title(List items, int i) {
		return (String) ((Map) items.get(i)).get("maintitle");
	}

	@Test
	public void companyFeedPagesFiltersAndRefreshes() throws Exception {
		MyInfo.companyId = 1;
		final CustomCourseActivity activity = Robolectric.buildActivity(CustomCourseActivity.class).setup().get();
		waitFor(() -> activity.contentAdapter != null && activity.courseNames.size() > 0);
		assertEquals(10, activity.contentItems.size());
		assertEquals("服务礼仪", title(activity.contentItems, 0));
		// 全部内容, then every ability of the company
		ListView names = activity.courseNameListView;
		// Four entries in the ability list: "全部内容" at position 0, then the company's abilities,
		// starting with "角色定位" at position 1.
		assertEquals(4, names.getAdapter().getCount());
		assertEquals("全部内容", ((Map) names.getAdapter().getItem(0)).get("moduleTag"));
		assertEquals("角色定位", ((Map) names.getAdapter().getItem(1)).get("moduleTag"));

		// The second page takes the feed from 10 to 14 rows. The next click finds nothing more: it
		// raises the "已没有更多课程！" toast and the button text ends back at "加载更多".
		activity.loadMoreButton.performClick();
		waitFor(() -> activity.contentItems.size() > 10);
		assertEquals(14, activity.contentItems.size());
		assertEquals("新任主管的第一周", title(activity.contentItems, 13));
		activity.loadMoreButton.performClick();
		waitFor(() -> "已没有更多课程！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("加载更多", activity.loadMoreButton.getText().toString());

		// one ability, then everything again from the first page
		activity.filterButton.performClick();
		assertTrue(activity.coursePopup.isShowing());
		// Position 2 is the second ability after "全部内容". The popup must close, the header must
		// show that ability's name, and every row in abilityContents must carry the same
		// abilityTag.
		names.performItemClick(null, 2, 2);
		waitFor(() -> !activity.coursePopup.isShowing());
		assertEquals("知人善任", ((TextView) activity.findViewById(R.id.course_select_text)).getText().toString());
		assertTrue(activity.abilityContents.size() > 0);
		for (Object item : activity.abilityContents) {
			assertEquals("知人善任", ((Map) item).get("abilityTag"));
		}
		// assertSame shows the adapter serves the very map objects held in abilityContents, not
		// copies of them.
		assertSame(activity.abilityContents.get(0), activity.contentAdapter.getItem(0));
		// Picking position 0 reloads from the first page, so the feed goes back to 10 rows rather
		// than the 14 loaded before filtering.
		names.performItemClick(null, 0, 0);
		waitFor(() -> activity.contentItems.size() == 10);
		assertEquals("服务礼仪", title(activity.contentItems, 0));

		// a newer course comes in with a refresh
		Map<String, String> newer = new LinkedHashMap<String, String>(StubServerRule.server().rows("company_contents.json").get(0));
		newer.put("id", "150");
		newer.put("title1", "年终盘点");
		newer.put("orderdiy", "2050");
		StubServerRule.server().rows("company_contents.json").add(newer);
		activity.refreshContent();
		waitFor(() -> activity.contentItems.size() == 11);
		assertEquals("年终盘点", title(activity.contentItems, 0));
		assertEquals("已更新1条内容", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refreshOnAnEmptyFeedClosesItsHeader() throws Exception {
		MyInfo.companyId = 3;
		final CustomCourseActivity activity = Robolectric.buildActivity(CustomCourseActivity.class).setup().get();
		waitFor(() -> activity.contentAdapter != null);
		// For company 3, the arrow icon must be INVISIBLE as soon as the adapter exists.
		assertEquals(View.INVISIBLE, activity.arrowIcon.getVisibility());
		final TextView header = (TextView) activity.courseListView.findViewById(R.id.pull_header_text);
		// startRefresh sets the header to "正在刷新..." within the same call. The header goes back to
		// "下拉刷新" only once the progress dialog has closed.
		activity.courseListView.startRefresh();
		assertEquals("正在刷新...", header.getText().toString());
		waitFor(() -> !activity.progressDialog.isShowing());
		assertEquals("下拉刷新", header.getText().toString());

		// offline, a refresh ends at once
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		activity.courseListView.startRefresh();
		assertEquals("下拉刷新", header.getText().toString());
	}

	@Test
	public void aFavouriteTheServerNeverGotIsNotShownAsSaved() throws Exception {
		MyInfo.companyId = 1;
		final CustomCourseActivity activity = Robolectric.buildActivity(CustomCourseActivity.class).setup().get();
		waitFor(() -> activity.contentAdapter != null && activity.contentItems.size() > 0);
		// Set only after the feed has loaded, so the favourite request that follows goes to an
		// address other than the rule's server. The test expects the "收藏失败！" toast, and
		// favoriteChanged must stay false.
		System.setProperty("manager.server", "http://127.0.0.1:9");
		// Builds row 0 straight through getView, without laying out the list, just to reach its
		// favourite button.
		View row = activity.contentAdapter.getView(0, null, activity.courseListView);
		row.findViewById(R.id.favo).performClick();
		waitFor(() -> "收藏失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.contentAdapter.favoriteChanged);
	}

	@Test
	public void aCourseWithoutAnImageDropsNoneOfTheCoursesAfterIt() {
		List parsed = new ArrayList();
		// The first object has no imageUrl. Both rows must still be parsed, and the second row's
		// imageUrl must come through under the key extraImgUrl.
		CustomCourseActivity.parseContentJson("[{\"title1\":\"无图\"},{\"title1\":\"有图\",\"imageUrl\":\"a.png\"}]", parsed, "show");
		assertEquals(2, parsed.size());
		assertEquals("a.png", ((Map) parsed.get(1)).get("extraImgUrl"));
	}
}
