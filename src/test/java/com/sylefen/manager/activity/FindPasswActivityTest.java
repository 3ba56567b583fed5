/*
 * Tests the two-step password reset in FindPasswActivity against the rule's server: first a code
 * is sent for a phone, then the code and the new password (entered twice) are submitted.
 * LoginActions.codes exposes the code issued per phone, so the test can submit both the right code
 * and a wrong one. Outcomes are read either as toasts or, through dialogText, as SchoDialog
 * messages. The reset test ends by logging in with the new password, then sets the server's user
 * row back in a finally block.
 */
package com.sylefen.manager.activity;

import static com.sylefen.manager.activity.MoreActivityTest.type;
import static com.sylefen.manager.activity.QATests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.sylefen.manager.R;
import com.sylefen.manager.view.SchoDialog;

import java.net.ServerSocket;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.LoginActions;
import stub.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class FindPasswActivityTest {
	@Rule
	public StubServerRule server = new StubServerRule();

	/** The message of the dialog shown last, once one is up. */
	static String dialogText() throws Exception {
		// Waits until the latest dialog is a SchoDialog, then resets ShadowDialog so the next call
		// cannot match the same dialog again.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof SchoDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		ShadowDialog.reset();
		return ((TextView) dialog.findViewById(R.id.scho_dialog_message)).getText().toString();
	}

	/**
	 * Types the code into register_code and clicks submit; the password fields keep whatever was
	 * typed into them before.
	 */
	static void submit(FindPasswActivity activity, String code) throws InterruptedException {
		type(activity, R.id.register_code, code);
		activity.findViewById(R.id.find_passw_submit).performClick();
	}

	@Test
	public void passwordIsResetThroughBothSteps() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.forget_password).performClick();
		Intent next = shadowOf(login).getNextStartedActivity();
		FindPasswActivity activity = Robolectric.buildActivity(FindPasswActivity.class, next).setup().get();
		String phone = "13800000003";
		type(activity, R.id.userName, phone);
		activity.findViewById(R.id.bottom_send).performClick();
		waitFor(() -> LoginActions.codes.containsKey(phone));
		// Right after the code is issued, the send button shows a countdown starting at 59.
		assertEquals("已发送短信(59)", ((Button) activity.findViewById(R.id.bottom_send)).getText().toString());
		String code = LoginActions.codes.get(phone);

		type(activity, R.id.newpassword, "abc123");
		type(activity, R.id.confirmpassword, "abc124");
		submit(activity, code);
		// Mismatched passwords are reported by a toast, asserted directly after the click with no
		// waiting.
		assertEquals("两次输入的密码不一样，请重新输入", ShadowToast.getTextOfLatestToast());

		type(activity, R.id.confirmpassword, "abc123");
		// Picks a code sure to differ from the issued one: "111111" when the issued code is
		// "000000", otherwise "000000". This must yield "修改失败".
		submit(activity, code.equals("000000") ? "111111" : "000000");
		assertEquals("修改失败", dialogText());
		submit(activity, code);
		assertEquals("修改成功", dialogText());

		// Looks up the user row before the login, so the finally block can put its password back
		// to "111111" even if the login assertions fail.
		Map<String, String> user = LoginActions.byPhone(StubServerRule.server().rows("users.json"), phone);
		try {
			LoginActivity again = LoginActivityTest.login(phone, "abc123");
			assertEquals(TabManager.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		} finally {
			user.put("password", "111111");
		}
	}

	@Test
	public void codeIsRefusedForUnknownAndWaitingAccountsAndAnUnreachableServerIsTold() throws Exception {
		FindPasswActivity activity = Robolectric.buildActivity(FindPasswActivity.class).setup().get();
		activity.findViewById(R.id.bottom_send).performClick();
		assertEquals("请输入手机号码！", ShadowToast.getTextOfLatestToast());
		type(activity, R.id.userName, "13900000009");
		activity.findViewById(R.id.bottom_send).performClick();
		assertEquals("此帐户不存在，请注册！", dialogText());
		type(activity, R.id.userName, "13800000004");
		activity.findViewById(R.id.bottom_send).performClick();
		assertEquals("此手机号已注册，正在审核中，请等待审核！", dialogText());
		// The socket is closed before its port is used, so nothing answers at that address, and
		// the send must end in "未知错误！".
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("manager.server", "http://127.0.0.1:" + closed.getLocalPort());
		activity.findViewById(R.id.bottom_send).performClick();
		assertEquals("未知错误！", dialogText());
	}
}
