package com.sylefen.manager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.sylefen.manager.activity.LoginActivity;
import com.sylefen.manager.activity.TabManager;
import com.sylefen.manager.chat.MainChatActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.ChatServer;
import stub.StubServerRule;

/**
 * The README's "Run": starts the stand-ins and the app from its launcher under Robolectric,
 * logs in a seeded user and prints what the login, first tab and chat screens show.
 * mvn -B -ntp -q test -Dtest=RunApp
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

	@Test
	public void run() throws Exception {
		System.out.println("stand-in server at " + StubServerRule.server().base());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		print("login screen", login);
		System.out.println("logging in as 13800000001 / 123456");
		((EditText) login.findViewById(R.id.login_username)).setText("13800000001");
		((EditText) login.findViewById(R.id.login_password)).setText("123456");
		login.findViewById(R.id.login_button).performClick();
		Intent next = null;
		for (int i = 0; i < 500 && next == null && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(login).getNextStartedActivity();
		}
		if (next == null) {
			System.out.println("login: " + ShadowToast.getTextOfLatestToast());
			return;
		}
		TabManager tabs = Robolectric.buildActivity(TabManager.class, next).setup().get();
		print("tab bar", tabs);
		// Robolectric's TabHost keeps the tab's intent; the screen is started from it here
		TabHost tabHost = (TabHost) tabs.findViewById(android.R.id.tabhost);
		Intent tab = shadowOf(shadowOf(tabHost).getCurrentTabSpec()).getContentAsIntent();
		Activity first = Robolectric.buildActivity(Class.forName(tab.getComponent().getClassName())
				.asSubclass(Activity.class), tab).setup().get();
		idle();
		print("first tab", first);

		// the chat tab logs in to the chat stand-in and opens the chat screen
		ChatServer chat = new ChatServer(StubServerRule.server(), 0);
		System.setProperty("manager.chat.host", "127.0.0.1");
		System.setProperty("manager.chat.port", Integer.toString(chat.port()));
		tabs.findViewById(R.id.tab_chat).performClick();
		Intent chatIntent = null;
		for (int i = 0; i < 500 && chatIntent == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			chatIntent = shadowOf(tabs).getNextStartedActivity();
		}
		Activity chatScreen = Robolectric.buildActivity(MainChatActivity2.class, chatIntent).setup().get();
		idle();
		print("chat tab", chatScreen);
		chat.stop();
	}

	static void idle() throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static void print(String title, Activity activity) {
		System.out.println("== " + title + " (" + activity.getClass().getSimpleName() + ")");
		print(activity.getWindow().getDecorView());
	}

	// The visible texts, and an empty field's hint in brackets
	static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			if (text.length() > 0 || text.getHint() != null) {
				System.out.println("  " + view.getClass().getSimpleName() + ": "
						+ (text.length() > 0 ? text.getText() : "(" + text.getHint() + ")"));
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
