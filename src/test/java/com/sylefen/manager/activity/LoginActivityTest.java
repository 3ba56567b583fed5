/*
 * Drives LoginActivity against the stub server. login() types both fields, taps the button and
 * waits until either a toast or a started activity appears. A successful login starts TabManager,
 * fills the static MyInfo and ConstValue fields and stores the credentials in the "personal"
 * preferences. Those stored credentials let a later start skip the form. A separate test hooks the
 * default ProxySelector to see which thread requests the SMS code, then points the server at a
 * closed port.
 */
package com.sylefen.manager.activity;

import static com.sylefen.manager.activity.QATests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.sylefen.manager.R;
import com.sylefen.manager.util.MyInfo;
import com.sylefen.manager.util.SmsCheckNum;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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
		// Clearing earlier toasts keeps waitFor from ending on a toast left over from a previous
		// call.
		ShadowToast.reset();
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.login_username)).setText(name);
		((EditText) activity.findViewById(R.id.login_password)).setText(password);
		activity.findViewById(R.id.login_button).performClick();
		// Either outcome ends the wait: a failure shows a toast and a success starts an activity.
		// peek leaves the intent queued for the caller to take.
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
		assertEquals("2", ConstValue.userId);
		assertEquals(1, MyInfo.companyId);
		// A successful login stores the name, password and user id in the "personal" preferences.
		SharedPreferences personal = activity.getSharedPreferences("personal", Context.MODE_PRIVATE);
		assertEquals("13800000002", personal.getString("username", ""));
		assertEquals("654321", personal.getString("password", ""));
		assertEquals("2", personal.getString("userID", ""));

		// the next start logs in without asking
		MyInfo.userId = null;
		// MyInfo.userId was cleared first, so finding "2" again proves this start logged in from
		// the saved preferences.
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
		// A failed login saves nothing, so the username reads back as the empty default.
		assertEquals("", activity.getSharedPreferences("personal", Context.MODE_PRIVATE).getString("username", ""));
	}

	@Test
	public void emptyFieldIsTold() throws Exception {
		LoginActivity activity = login("", "654321");
		assertEquals("请输入用户名！", ShadowToast.getTextOfLatestToast());
		activity = login("13800000002", "");
		assertEquals("请输入密码！", ShadowToast.getTextOfLatestToast());
		// Idling runs any work still posted, so a late activity start would be caught by the
		// assertion below.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/** The SMS code of the "login" check: asked for off the UI thread; a server out of reach is told. */
	@Test
	public void smsCodeIsAskedOffTheUiThreadAndAnUnreachableServerIsTold() throws Exception {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		EditText phone = new EditText(activity);
		Button send = new Button(activity);
		// The helper is built with its own phone field and button, and the test then taps that
		// button.
		new SmsCheckNum(activity, phone, send, "login");
		phone.setText("13800000001");
		// the threads that open a connection for the code request
		final List<Thread> askers = new CopyOnWriteArrayList<Thread>();
		final ProxySelector system = ProxySelector.getDefault();
		// HttpURLConnection asks the default ProxySelector before it connects, so select() runs on
		// the thread making the request. The selector records that thread and then delegates to
		// the system selector.
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				if (uri.getPath().endsWith("/GetCheckNum.action")) askers.add(Thread.currentThread());
				return system.select(uri);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
				system.connectFailed(uri, address, e);
			}
		});
		try {
			send.performClick();
			waitFor(() -> !askers.isEmpty());
		} finally {
			// The system selector is restored in finally so that later tests connect normally.
			ProxySelector.setDefault(system);
		}
		assertNotSame(Looper.getMainLooper().getThread(), askers.get(0));
		// The send button begins its countdown at 59 once the request goes out.
		assertEquals("已发送短信(59)", send.getText().toString());

		// Binding port 0 takes a free port, and closing it leaves a port with nothing listening,
		// so the connection is refused.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("manager.server", "http://127.0.0.1:" + closed.getLocalPort());
		Button again = new Button(activity);
		new SmsCheckNum(activity, phone, again, "login");
		again.performClick();
		// The connection failure is reported in a dialog, which the FindPasswActivityTest helper
		// reads.
		assertEquals("未知错误！", FindPasswActivityTest.dialogText());
	}
}
