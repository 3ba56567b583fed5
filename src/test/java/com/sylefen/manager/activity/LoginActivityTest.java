package com.sylefen.manager.activity;

import static com.sylefen.manager.activity.QATests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import com.sylefen.manager.R;
import com.sylefen.manager.util.MyInfo;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	@Rule
	public StubServerRule server = new StubServerRule();

	static LoginActivity login(String name, String password) throws Exception {
		ShadowToast.reset();
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.login_username)).setText(name);
		((EditText) activity.findViewById(R.id.login_password)).setText(password);
		activity.findViewById(R.id.login_button).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null || shadowOf(activity).peekNextStartedActivity() != null);
		return activity;
	}

	@Test
	public void goodLoginOpensTabsAndIsRemembered() throws Exception {
		LoginActivity activity = login("13800000002", "654321");
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(TabManager.class.getName(), next.getComponent().getClassName());
		assertEquals("女", next.getStringExtra("sex"));
		assertEquals("2", MyInfo.userId);
		assertEquals("2", MyInfo.account);
		assertEquals("2", ConstValue.sharedPath);
		assertEquals(1, MyInfo.companyId);
		SharedPreferences personal = activity.getSharedPreferences("personal", Context.MODE_PRIVATE);
		assertEquals("13800000002", personal.getString("username", ""));
		assertEquals("654321", personal.getString("password", ""));
		assertEquals("2", personal.getString("userID", ""));

		// the next start logs in without asking
		MyInfo.userId = null;
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
		assertEquals(TabManager.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertEquals("2", MyInfo.userId);
	}

	@Test
	public void wrongPasswordIsTold() throws Exception {
		LoginActivity activity = login("13800000002", "000000");
		assertEquals("用户名或密码错误！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("", activity.getSharedPreferences("personal", Context.MODE_PRIVATE).getString("username", ""));
	}

	@Test
	public void emptyFieldIsTold() throws Exception {
		LoginActivity activity = login("", "654321");
		assertEquals("请输入用户名！", ShadowToast.getTextOfLatestToast());
		activity = login("13800000002", "");
		assertEquals("请输入密码！", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
