/*
 * Tests FootPrintActivity, a profile page whose intent carries the user id, a caller tag
 * ("from_who") and the sex, against the rule's server. page() builds the activity and runs it
 * through setup(). Tests then poll text filled by the profile load, check which drawable resources
 * the backgrounds came from, and follow the intents that taps start. The page registers a
 * broadcast receiver that must be released on destroy, and opening the comment tab clears
 * CheckNewMsg.newMsgCount and sends a broadcast. The last test edits the profile in
 * PersonalInfoActivity and expects the page that is already open to show the change.
 */
package com.sylefen.manager.activity;

import static com.sylefen.manager.activity.QATests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylefen.manager.R;
import com.sylefen.manager.util.CheckNewMsg;
import com.sylefen.manager.util.MyInfo;

import java.io.File;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

import stub.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class FootPrintActivityTest {

	@Rule
	public StubServerRule server = new StubServerRule();

	static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * The head image URL is built from ConstValue.serverUrl(), so it points at whatever server the
	 * rule set up.
	 */
	static ActivityController<FootPrintActivity> page(String userId, String fromWho, String sex) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FootPrintActivity.class)
				.putExtra("userID", userId).putExtra("from_who", fromWho).putExtra("sex", sex)
				.putExtra("userName", "王小明").putExtra("userHeadImg", ConstValue.serverUrl() + "head/1.png");
		return Robolectric.buildActivity(FootPrintActivity.class, intent).setup();
	}

	static int resOf(View view) {
		// The resource id the view's background was created from, which lets the tests compare
		// drawables by resource rather than by object.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void ownPageShowsProfileLevelAndDecimalPointsAndLetsGoOfItsReceiver() throws Exception {
		MyInfo.userId = "2";
		ActivityController<FootPrintActivity> controller = page("2", "tab", "女");
		final FootPrintActivity activity = controller.get();
		// The profile loads asynchronously; a score text beginning with "积分" shows the load has
		// finished.
		waitFor(() -> text(activity, R.id.userScore).startsWith("积分"));

		assertEquals("李丽", text(activity, R.id.userName));
		assertEquals("资深经理", text(activity, R.id.userGrade));
		assertEquals("积分1280", text(activity, R.id.userScore));
		// User 2 with 1280 points gets level09 and level_person_lion, and sex "女" gets the girl
		// icon. User 1 with 150 points gets level03 further down.
		assertEquals(R.drawable.level09, resOf(activity.findViewById(R.id.levelIcon)));
		assertEquals(R.drawable.level_person_lion, resOf(activity.findViewById(R.id.levelBgIcon)));
		assertEquals(R.drawable.girl, resOf(activity.findViewById(R.id.sexIcon)));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.edit_profile).getVisibility());
		// Waits both for the cached head image file, named by the user id, and for the ImageView
		// to receive a drawable.
		waitFor(() -> new File(ConstValue.headImageCacheDir + "2").isFile()
				&& ((ImageView) activity.findViewById(R.id.editHeadImage)).getDrawable() != null);

		activity.findViewById(R.id.editHeadImage).performClick();
		assertEquals(PersonalInfoActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// Counts the registered receivers before destroy; exactly one fewer must remain
		// afterwards.
		int receivers = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size();
		controller.pause().stop().destroy();
		assertEquals(receivers - 1, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
	}

	@Test
	public void otherUsersPageHasTheirNameAndAWorkingBackButton() throws Exception {
		MyInfo.userId = "2";
		// The viewer is user 2 but the page is user 1's. edit_profile must be GONE, and the title
		// is built from the "userName" extra.
		final FootPrintActivity activity = page("1", "from_other_head_img", "男").get();
		waitFor(() -> text(activity, R.id.userScore).startsWith("积分"));

		assertEquals("王小明的足迹", text(activity, R.id.title));
		assertEquals("积分150", text(activity, R.id.userScore));
		assertEquals(R.drawable.level03, resOf(activity.findViewById(R.id.levelIcon)));
		assertEquals(View.GONE, activity.findViewById(R.id.edit_profile).getVisibility());
		activity.findViewById(R.id.cancelEditMyInfo).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void tabsOpenTheirListsAndTheCommentTabClearsItsBadge() throws Exception {
		CheckNewMsg.newMsgCount = 3;
		FootPrintActivity activity = page("2", "tab", "女").get();
		assertEquals("3", text(activity, R.id.cmtUnreadBadge));

		// Tab index i must equal the "title" int extra of the FootPrintListActivity it starts: 0
		// footprints, 1 comments, 2 favourites.
		int[] tabs = { R.id.footprintTab, R.id.commentTab, R.id.favoriteTabHolder };
		for (int i = 0; i < tabs.length; i++) {
			tap(activity.findViewById(tabs[i]));
			Intent started = shadowOf(activity).getNextStartedActivity();
			assertEquals(FootPrintListActivity.class.getName(), started.getComponent().getClassName());
			assertEquals(i, started.getIntExtra("title", -1));
		}
		// After the comment tab the count must be 0, the badge GONE, and the first broadcast sent
		// must carry the action asserted next.
		assertEquals(0, CheckNewMsg.newMsgCount);
		assertEquals(View.GONE, activity.findViewById(R.id.cmtUnreadBadge).getVisibility());
		assertEquals("com.sylefen.manager.studyCommentActions",
				shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());

		tap(activity.findViewById(R.id.specialTopicTabHolder));
		assertEquals(SpecialTopicActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.integralRow).performClick();
		assertEquals(IntegralIntroduceActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void menuKeyOffersTheExitThatEndsTheApp() {
		FootPrintActivity activity = page("2", "tab", "女").get();
		activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		// The menu key brings up a popup; idling the main looper lets it appear before
		// getLatestPopupWindow is read.
		shadowOf(Looper.getMainLooper()).idle();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		popup.findViewById(R.id.ll_tomain).performClick();
		// The ll_tomain button must kill the app's own process.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void editingTheProfileSavesItAndRefreshesThePage() throws Exception {
		MyInfo.userId = "3";
		// Row index 2 of users.json is the user the page loads as "张强". save writes into this map,
		// so the finally block restores name and company.
		Map<String, String> user = StubServerRule.server().rows("users.json").get(2);
		final FootPrintActivity page = page("3", "tab", "男").get();
		waitFor(() -> text(page, R.id.userName).equals("张强"));
		try {
			final PersonalInfoActivity edit = Robolectric.setupActivity(PersonalInfoActivity.class);
			waitFor(() -> text(edit, R.id.personal_name).equals("张强"));
			((EditText) edit.findViewById(R.id.personal_name)).setText("张小强");
			((EditText) edit.findViewById(R.id.personal_company)).setText("远航快运");
			// Calls save directly with a null view. The edit activity must then finish, the server
			// row must hold the new name, and the open page must show both new fields.
			edit.save(null);
			waitFor(() -> edit.isFinishing());

			assertEquals("张小强", user.get("name"));
			waitFor(() -> text(page, R.id.userName).equals("张小强"));
			assertEquals("远航快运", text(page, R.id.userCompany));
		} finally {
			user.put("name", "张强");
			user.put("company", "远航物流公司");
		}
	}

	/**
	 * Dispatches a DOWN and then an UP at (1,1) with one timestamp, so the view goes through its
	 * touch handling instead of a direct performClick.
	 */
	static void tap(View view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
	}
}
