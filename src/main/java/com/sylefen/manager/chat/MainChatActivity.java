package com.sylefen.manager.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sylefen.manager.R;
import com.sylefen.manager.data.DBChatHelper;
import com.sylefen.manager.view.SchoProgress;

import java.util.ArrayList;
import java.util.List;

public class MainChatActivity extends Activity {
	ListView buddyListView;
	BuddyAdapter buddyAdapter;
	BuddyEntity selectedBuddy;
	static SchoProgress progressDialog;

	boolean hasLocalBuddies = false;

	List buddyList = new ArrayList();
	private MainChatActivity$MyBroadcastReceiver messageReceiver;

	/**
	 * Keeps exactly one type-5 entry, which opens NoticeActivity. If one already exists nothing
	 * changes; otherwise it goes at index 0. The receiver inserts new rows at index 1, so this
	 * entry stays first.
	 */
	void addNoticeEntry() {
		for (int i = 0; i < buddyList.size(); i++) {
			if (((BuddyEntity) buddyList.get(i)).getType() == 5) {
				return;
			}
		}
		BuddyEntity buddyEntity = new BuddyEntity(5, "", 0, "公告", "", 0, 0, 0,
				"");
		buddyList.add(0, buddyEntity);
	}

	final void saveBuddies() {
		DBChatHelper dbHelper = new DBChatHelper(this);
		dbHelper.saveBuddies(buddyList);
	}

	public void Back(View view) {
		finish();
	}

	public void ShowDialog(View view) {
		Dialog alertDialog = new ChatBottomDialog(this);
		alertDialog.setOwnerActivity(this);
		alertDialog.show();
	}

	/**
	 * The save must run before the clear, or an empty list is written to the database.
	 */
	public void finish() {
		unregisterReceiver(messageReceiver);
		saveBuddies();
		buddyList.clear();
		super.finish();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		selectedBuddy = (BuddyEntity) buddyListView
				.getItemAtPosition(((AdapterView.AdapterContextMenuInfo) menuInfo).position);
		menu.add(0, 0, 0, "聊天");
		menu.add(0, 1, 1, "加为好友");
		menu.add(0, 2, 2, "删除好友");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			if (selectedBuddy.getType() == 0) {
				Intent chatFromMainintent = new Intent(
						MainChatActivity.this, ChatActivity.class);
				chatFromMainintent.putExtra("type", selectedBuddy.getType());
				chatFromMainintent.putExtra("headimgurl",
						selectedBuddy.getHeadImgUrl());
				chatFromMainintent.putExtra("account", selectedBuddy.getAccount());
				chatFromMainintent.putExtra("nick", selectedBuddy.getNick());
				startActivity(chatFromMainintent);
			} else {
				Intent chatFromMainintent = new Intent(
						MainChatActivity.this, ChatActivity.class);
				chatFromMainintent.putExtra("type", selectedBuddy.getType());
				chatFromMainintent.putExtra("headimgurl",
						selectedBuddy.getHeadImgUrl());// 头像
				chatFromMainintent.putExtra("account", selectedBuddy.getAccount());
				chatFromMainintent.putExtra("nick", selectedBuddy.getNick());// 昵称
				startActivity(chatFromMainintent);
			}
			break;
		case 1:
			SendMessage.sendToUser(selectedBuddy.getAccount(),
					YQClient.currentUser.toJson(), 9);
			break;
		case 2:
			SendMessage.sendToServer(
					Integer.toString(selectedBuddy.getAccount()),
					11);
			// Removes every entry with this account, not only the first, so rows of other types
			// that share the account go too.
			for (int i = 0; i < buddyList.size(); i++) {
				if (((BuddyEntity) buddyList.get(i)).getAccount() == selectedBuddy
						.getAccount()) {
					buddyList.remove(i);
					// stay on this index, the next entry has moved into it
					i--;
				}
			}
			// A new adapter is set because entries were removed from the list it wraps.
			buddyListView = (ListView) findViewById(R.id.buddy_listview);
			buddyAdapter = new BuddyAdapter(this, buddyList);
			buddyListView.setAdapter(buddyAdapter);
			break;
		default:
			break;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_chat_activity);

		buddyListView = (ListView) findViewById(R.id.buddy_listview);
		progressDialog = SchoProgress.create(this);
		registerForContextMenu(buddyListView);

		buddyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView parent, View view,
					int position, long id) {
				selectedBuddy = (BuddyEntity) buddyListView
						.getItemAtPosition(position);
				
				// The unread count is reset before the adapter refresh at the end, so the counter
				// no longer shows.
				selectedBuddy.setMessageCount(0);
				if (selectedBuddy.getType() == 0) {
					Intent chatFromMainintent = new Intent(
							MainChatActivity.this, ChatActivity.class);
					chatFromMainintent.putExtra("type", selectedBuddy.getType());
					chatFromMainintent.putExtra("headimgurl",
							selectedBuddy.getHeadImgUrl());// 头像
					chatFromMainintent.putExtra("account", selectedBuddy.getAccount());
					chatFromMainintent.putExtra("nick", selectedBuddy.getNick());// 昵称
					startActivity(chatFromMainintent);
				} else if (selectedBuddy.getType() == 1) {
					Intent chatFromMainintent = new Intent(
							MainChatActivity.this, ChatActivity.class);
					chatFromMainintent.putExtra("type", selectedBuddy.getType());
					chatFromMainintent.putExtra("headimgurl",
							selectedBuddy.getHeadImgUrl());// 头像
					chatFromMainintent.putExtra("account", selectedBuddy.getAccount());
					chatFromMainintent.putExtra("nick", selectedBuddy.getNick());// 昵称
					startActivity(chatFromMainintent);
				} else if (selectedBuddy.getType() == 2) {
					Intent intent = new Intent(MainChatActivity.this,
							FriendAddReqActivity.class);
					// The position indexes buddyList directly, which matches the clicked row only
					// while the adapter shows buddyList in its own order.
					intent.putExtra("userID",
							Integer.toString(((BuddyEntity) buddyList.get(position)).getAccount()));
					intent.putExtra("reqType", 2);
					intent.putExtra("BePosition", position);
					startActivity(intent);
				} else if (selectedBuddy.getType() == 3) {
					Intent intent = new Intent(MainChatActivity.this,
							FriendAddReqActivity.class);
					intent.putExtra("userID",
							Integer.toString(((BuddyEntity) buddyList.get(position)).getAccount()));
					intent.putExtra("reqType", 3);
					intent.putExtra("GroupId",
							((BuddyEntity) buddyList.get(position)).getGroupId());
					intent.putExtra("BePosition", position);
					startActivity(intent);
				} else if (selectedBuddy.getType() == 5) {
					Intent noticeintent = new Intent(MainChatActivity.this,
							NoticeActivity.class);
					startActivity(noticeintent);
				}
				buddyAdapter.notifyDataSetChanged();
			}
		});

		IntentFilter filter = new IntentFilter();
		// =============================action===============================
		filter.addAction("com.sylefen.dgl.buddylist");
		filter.addAction("com.sylefen.dgl.commes");
		filter.addAction("com.sylefen.dgl.groupmes");
		filter.addAction("com.sylefen.dgl.addFriendRequest");
		filter.addAction("com.sylefen.dgl.addFriendSuccess");
		filter.addAction("com.sylefen.dgl.createGroupSuccess");
		filter.addAction("com.sylefen.dgl.addGroupRequest");
		filter.addAction("com.sylefen.dgl.addGroupSuccess");
		filter.addAction("com.sylefen.dgl.addGroupRejcet");
		filter.addAction("com.sylefen.dgl.serverNoticeReply");

		messageReceiver = new MainChatActivity$MyBroadcastReceiver(this);
		// The three-argument registerReceiver with an export flag exists from API 33. With
		// RECEIVER_NOT_EXPORTED, or below API 33 the app's own signature permission, only this
		// app's broadcasts reach the receiver.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(messageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(messageReceiver, filter, "com.sylefen.manager.permission.CHAT_BROADCAST", null);
		}
		
		// buddyList is a fresh instance field, so on create it is filled from the database.
		if(buddyList.size()==0) {
			DBChatHelper dbHelper = new DBChatHelper(this);
			dbHelper.loadBuddies(buddyList);
			buddyAdapter = new BuddyAdapter(this, buddyList);
			buddyListView.setAdapter(buddyAdapter);
		}
		
		// An empty list after loading means nothing was stored. The progress dialog stays up until
		// the buddy-list broadcast dismisses it. hasLocalBuddies stays false, so that broadcast
		// replaces the list instead of merging.
		if (buddyList.size() == 0) {
			progressDialog.show();
			BuddyEntity buddyEntity = new BuddyEntity(5, "", 0, "公告",
					"", 0, 0, 0, "");
			buddyList.add(buddyEntity);
			SendMessage.sendToServer("",
					4);
		} else if (buddyList.size() > 0) {
			// Makes the receiver merge the server list into the stored one.
			hasLocalBuddies = true;
			addNoticeEntry();
			SendMessage.sendToServer("",
						4);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
