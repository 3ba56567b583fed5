/*
 * Covers the settings screens reached from MoreActivity: the slip switch toast, logout, password
 * change in ChangePWActivity, feedback in FeedBackActivity, and the study alarm through
 * DeskClockMainActivity. Server-backed steps are waited on with waitFor, while local checks are
 * asserted right after the call. Stub data changed by a test is restored in a finally block.
 */
package com.sylefen.manager.activity;

import static com.sylefen.manager.activity.QATests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.sylefen.manager.R;
import com.sylefen.manager.alarm.DeskClockMainActivity;
import com.sylefen.manager.util.MyInfo;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import stub.FootPrintActions;
import stub.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {

	@Rule
	public StubServerRule server = new StubServerRule();

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void theSwitchTellsItsState() {
		MoreActivity activity = Robolectric.setupActivity(MoreActivity.class);
		activity.findViewById(R.id.SlipSwitchButton01).performClick();
		// Each tap flips the switch, so the first tap reports it on and the second reports it off.
		assertEquals("开关已经开启", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.SlipSwitchButton01).performClick();
		assertEquals("开关已经关闭", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void logoutReturnsToLoginWithTheSavedPasswordBlank() {
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("personal", Context.MODE_PRIVATE);
		// commit() writes synchronously, so the activity sees these values on creation.
		prefs.edit().putString("username", "13800000002").putString("password", "654321").putString("userID", "2").commit();
		MoreActivity activity = Robolectric.setupActivity(MoreActivity.class);
		// The click handler is called directly with a null view and opens a confirm dialog. Logout
		// only happens once that dialog's confirm button is tapped.
		activity.exit_login(null);
		ShadowDialog.getLatestDialog().findViewById(R.id.scho_dialog_confirm).performClick();

		assertEquals("", prefs.getString("password", null));
		Intent login = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The login screen is started with FLAG_ACTIVITY_CLEAR_TOP, and the settings screen
		// finishes.
		assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void changePasswordRefusesAWrongOldPasswordAndKeepsTheNewOne() throws Exception {
		MyInfo.userId = "3";
		// Index 2 is the third users row, read as the record of user "3". Its password starts as
		// "111111".
		Map<String, String> user = StubServerRule.server().rows("users.json").get(2);
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("personal", Context.MODE_PRIVATE);
		try {
			final ChangePWActivity activity = Robolectric.setupActivity(ChangePWActivity.class);
			type(activity, R.id.old_password, "000000");
			type(activity, R.id.new_password, "333333");
			type(activity, R.id.confirm_password, "333334");
			activity.submit(null);
			// Mismatched new passwords are caught at once, with no wait, before anything is sent.
			assertEquals("两次输入的新密码不一致！", ShadowToast.getTextOfLatestToast());

			type(activity, R.id.confirm_password, "333333");
			activity.submit(null);
			// The server rejects the wrong old password, and the stored row keeps "111111".
			waitFor(() -> "原密码错误！".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals("111111", user.get("password"));
			assertFalse(activity.isFinishing());

			type(activity, R.id.old_password, "111111");
			activity.submit(null);
			waitFor(() -> activity.isFinishing());
			assertEquals("333333", user.get("password"));
			// A successful change updates both the server row and the saved preference password.
			assertEquals("333333", prefs.getString("password", null));
		} finally {
			// The row is reset so that other tests still log in with "111111".
			user.put("password", "111111");
		}
	}

	@Test
	public void feedbackGoesToTheServer() throws Exception {
		MyInfo.userId = "1";
		final FeedBackActivity activity = Robolectric.setupActivity(FeedBackActivity.class);
		activity.submit(null);
		// An empty feedback is refused immediately with a toast.
		assertEquals("请输入反馈内容！", ShadowToast.getTextOfLatestToast());

		type(activity, R.id.feedback_content, "希望增加夜间模式");
		activity.submit(null);
		waitFor(() -> activity.isFinishing());
		assertEquals("感谢您的反馈！", ShadowToast.getTextOfLatestToast());
		// The last entry recorded by FootPrintActions is the feedback just sent, with the userid
		// and content fields.
		Map<String, String> sent = FootPrintActions.feedbacks.get(FootPrintActions.feedbacks.size() - 1);
		assertEquals("1", sent.get("feedback.userid"));
		assertEquals("希望增加夜间模式", sent.get("feedback.content"));
	}
	@Test
	public void theStudyAlarmBringsItsScreenBackRinging() {
		MoreActivity more = Robolectric.setupActivity(MoreActivity.class);
		// Both handlers are called directly with a null view. The first starts the clock screen
		// and the second schedules the alarm.
		more.setStudyAlarm(null);
		DeskClockMainActivity clock = Robolectric.buildActivity(DeskClockMainActivity.class,
				shadowOf(more).getNextStartedActivity()).setup().get();
		clock.setAlarm(null);

		AlarmManager alarms = (AlarmManager) clock.getSystemService(Context.ALARM_SERVICE);
		// The scheduled PendingIntent's saved intent is the one the alarm would fire, and it is
		// replayed here as a fresh clock screen.
		Intent ring = shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent();
		// Robolectric's player plays only the media it is told of: the notice sound is one
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		Robolectric.buildActivity(DeskClockMainActivity.class, ring).setup();
		assertEquals("学习时间到了！", ShadowToast.getTextOfLatestToast());
	}
}
