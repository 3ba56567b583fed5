package com.sylefen.manager.activity;

import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.sylefen.manager.R;
import com.sylefen.manager.chat.YQClient;
import com.sylefen.manager.util.CheckNewMsg;
import com.sylefen.manager.util.MyInfo;

/**
 * The screen after login: hosts the tab screens, and its tab bar shows the unread counts the
 * screens announce.
 */
public class TabManager extends ActivityGroup {

	public static TabManager instance;

	// The side menu: a tab screen's back key, and the home screen's title button, close it first
	public static Dialog sideMenu;

	TabHost tabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_manager);
		instance = this;
		sideMenu = new Dialog(this);
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup(getLocalActivityManager());
		addTab(R.id.tab_home, HomePageActivity.class);
		addTab(R.id.tab_qa, QAMain2Activity.class);
		addTab(R.id.tab_footprint, FootPrintActivity.class);
		addTab(R.id.tab_more, MoreActivity.class);
		showTab(R.id.tab_home);
		// the chat: a login to the chat server, which then opens MainChatActivity2
		findViewById(R.id.tab_chat).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new YQClient(TabManager.this).login(Integer.parseInt(MyInfo.userId));
			}
		});

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.sylefen.manager.newCourse");
		filter.addAction("com.sylefen.manager.QANewtActions");
		filter.addAction("com.sylefen.manager.chatNewActions");
		filter.addAction("com.sylefen.manager.studyCommentActions");
		registerReceiver(unreadReceiver, filter, RECEIVER_NOT_EXPORTED);
	}

	/**
	 * A tab shows the given screen; each screen gets the user's own id, from_who
	 * and sex, as FootPrintActivity reads them for the own page.
	 */
	final void addTab(final int tabId, Class<?> screen) {
		Intent intent = new Intent(this, screen);
		intent.putExtra("userID", MyInfo.userId);
		intent.putExtra("from_who", "tab");
		intent.putExtra("sex", getIntent().getStringExtra("sex"));
		tabHost.addTab(tabHost.newTabSpec(Integer.toString(tabId)).setIndicator(screen.getSimpleName()).setContent(intent));
		findViewById(tabId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTab(tabId);
			}
		});
	}

	final void showTab(int tabId) {
		tabHost.setCurrentTabByTag(Integer.toString(tabId));
		ViewGroup tabBar = (ViewGroup) findViewById(tabId).getParent();
		for (int i = 0; i < tabBar.getChildCount(); i++) {
			tabBar.getChildAt(i).setSelected(tabBar.getChildAt(i).getId() == tabId);
		}
	}

	public void showFootPrint() {
		showTab(R.id.tab_footprint);
	}

	public boolean isMenuShowing() {
		return sideMenu.isShowing();
	}

	public void hideMenu() {
		sideMenu.hide();
	}

	BroadcastReceiver unreadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.sylefen.manager.newCourse")) {
				showUnread(R.id.badge_home, CheckNewMsg.newCourseCount);
			} else if (action.equals("com.sylefen.manager.QANewtActions")) {
				showUnread(R.id.badge_qa, CheckNewMsg.qaMsgCount);
			} else {
				// chatNewActions, and studyCommentActions once the footprint page cleared the count
				showUnread(R.id.badge_chat, CheckNewMsg.newMsgCount);
			}
		}
	};

	final void showUnread(int badgeId, int count) {
		TextView badge = (TextView) findViewById(badgeId);
		badge.setText(Integer.toString(count));
		badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(unreadReceiver);
		super.onDestroy();
	}
}
