/*
 * Shows the chat home list: one row per buddy, group, pending request or the notice entry, all
 * kept in buddyList and drawn by BuddyAdapter. onCreate loads saved rows through DBChatHelper,
 * registers MyBroadcastReceiver for the chat actions and asks the server for the buddy list. The
 * receiver then merges or replaces rows, bumps unread counts and stores incoming messages and
 * notices, all by editing the activity's buddyList. Row clicks and the context menu open
 * ChatActivity, FriendAddReqActivity or NoticeActivity depending on the selected row's type.
 * finish unregisters the receiver before saving the list, so no broadcast changes it afterwards.
 */
package com.sylefen.manager.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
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

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainChatActivity extends Activity {
	ListView buddyListView;
	BuddyAdapter buddyAdapter;
	/**
	 * Set by the click listener and by onCreateContextMenu, then read in onContextItemSelected.
	 */
	BuddyEntity selectedBuddy;
	/**
	 * Static, so the receiver reaches it as MainChatActivity.progressDialog; it is shown in
	 * onCreate only when no rows were loaded, and dismissed when a buddy list broadcast arrives.
	 */
	static SchoProgress progressDialog;

	/**
	 * Set in onCreate when the database returned rows; it makes the receiver's buddy list branch
	 * merge into the list instead of replacing it.
	 */
	boolean hasLocalBuddies = false;

	/**
	 * Raw list of BuddyEntity, so every access casts. Row types used here: 0 buddy, 1 group, 2
	 * friend request, 3 group join request, 5 the notice entry.
	 */
	List buddyList = new ArrayList();
	private MyBroadcastReceiver messageReceiver;

	/**
	 * Keeps at most one type-5 row: it returns as soon as one is found, otherwise it inserts the
	 * notice row at index 0 so it sits above every other row; later inserts at index 1 rely on
	 * that.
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

	/**
	 * Writes the whole current list, request and notice rows included, through DBChatHelper;
	 * called from finish and after a merge in the receiver.
	 */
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
	 * Order matters: unregistering first stops broadcasts from changing the list during the save,
	 * and clearing has to come after saveBuddies or an empty list would be written.
	 */
	public void finish() {
		unregisterReceiver(messageReceiver);
		saveBuddies();
		buddyList.clear();
		super.finish();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// The row is remembered here because onContextItemSelected gets only the menu item, not
		// the position. The item ids 0, 1 and 2 added below are the switch cases there.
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
			// Both branches put the same four extras; the type extra carries the row type on to
			// ChatActivity.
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
			// Sends the current user's JSON to the selected account with message code 9.
			SendMessage.sendToUser(selectedBuddy.getAccount(),
					YQClient.currentUser.toJson(), 9);
			break;
		case 2:
			// Sends the account number as text to the server with code 11, then removes every
			// local row with that account, whatever its type, so a pending request row from the
			// same account goes too.
			SendMessage.sendToServer(
					Integer.toString(selectedBuddy.getAccount()),
					11);
			for (int i = 0; i < buddyList.size(); i++) {
				if (((BuddyEntity) buddyList.get(i)).getAccount() == selectedBuddy
						.getAccount()) {
					buddyList.remove(i);
					// stay on this index, the next entry has moved into it
					i--;
				}
			}
			// A new adapter is set on the same list object instead of calling
			// notifyDataSetChanged.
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
		// Long presses on rows then go through onCreateContextMenu.
		registerForContextMenu(buddyListView);

		buddyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView parent, View view,
					int position, long id) {
				// The unread count is cleared before the notifyDataSetChanged at the end of this
				// listener, so the badge goes at once; rows of a type not handled below open
				// nothing but still lose their count.
				selectedBuddy = (BuddyEntity) buddyListView
						.getItemAtPosition(position);
				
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
					// Request rows read the account from buddyList at the clicked position and
					// pass that same index on as BePosition.
					Intent intent = new Intent(MainChatActivity.this,
							FriendAddReqActivity.class);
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
					// Group join requests also carry the GroupId that was set on the row when the
					// request arrived.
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

		// Each action here has a branch in onReceive except addGroupRejcet, which reaches only the
		// refresh at the end of onReceive.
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

		messageReceiver = new MyBroadcastReceiver(this);
		// The three-argument registerReceiver with an export flag exists from API 33. With
		// RECEIVER_NOT_EXPORTED, or below API 33 the app's own signature permission, only this
		// app's broadcasts reach the receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(messageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(messageReceiver, filter, "com.sylefen.manager.permission.CHAT_BROADCAST", null);
		}
		
		// On a new activity buddyList is still empty, so this loads the saved rows and creates
		// buddyAdapter, which the click listener and the receiver both use later.
		if(buddyList.size()==0) {
			DBChatHelper dbHelper = new DBChatHelper(this);
			dbHelper.loadBuddies(buddyList);
			buddyAdapter = new BuddyAdapter(this, buddyList);
			buddyListView.setAdapter(buddyAdapter);
		}
		
		// Still empty means nothing was saved: the progress dialog is shown, the notice row added
		// and the list requested with code 4, and the receiver's replace path later rebuilds the
		// rows. With saved rows the merge path is flagged instead, and the notice row is added
		// only if missing.
		if (buddyList.size() == 0) {
			progressDialog.show();
			BuddyEntity buddyEntity = new BuddyEntity(5, "", 0, "公告",
					"", 0, 0, 0, "");
			buddyList.add(buddyEntity);
			SendMessage.sendToServer("",
					4);
		} else if (buddyList.size() > 0) {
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

	/**
	 * Static nested class holding an explicit activity reference; each branch edits
	 * activity.buddyList, and onReceive ends with one notifyDataSetChanged for all of them.
	 */
	public static class MyBroadcastReceiver extends BroadcastReceiver {

		final MainChatActivity activity;

		public MyBroadcastReceiver(MainChatActivity activity) {
			super();
			this.activity = activity;
		}

		// 处理单聊消息
		private void handleChatMessage(Intent intent) {
			// The message extra is URL-encoded UTF-8; if decoding throws, msg stays empty and is
			// still counted and stored.
			int sender = intent.getExtras().getInt("sender");
			String sendtime = intent.getExtras().getString("time");
			String msg = "";
			try {
				msg = URLDecoder.decode(intent.getExtras()
						.getString("message"), "UTF-8");
			} catch (UnsupportedEncodingException e2) {
				e2.printStackTrace();
			}

			// Nothing happens while ChatActivity reports this buddy's chat as open. Otherwise only
			// the first type-0 row with the sender's account is updated, e.g. an unread count of 2
			// becomes 3 and the preview shows msg, and the message is saved through
			// saveChatHistory under the sender's account with type 0; a sender with no row is
			// ignored.
			if (!ChatActivity.isChatting(0, sender)) {
				for (int i = 0; i < activity.buddyList.size(); i++) {
					if (((BuddyEntity) activity.buddyList.get(i)).getType() == 0
							&& ((BuddyEntity) activity.buddyList.get(i)).getAccount() == sender) {
						int mesnum = ((BuddyEntity) activity.buddyList.get(i)).getMessageCount();
						((BuddyEntity) activity.buddyList.get(i)).setMessageCount(mesnum + 1);
						((BuddyEntity) activity.buddyList.get(i)).setTime(sendtime);
						((BuddyEntity) activity.buddyList.get(i)).setLastMessage(msg);
						DBChatHelper dbHelper = new DBChatHelper(
								activity);
						List<ChatEntity> localDatas1 = new ArrayList<ChatEntity>();
						localDatas1.add(
								new ChatEntity(sender,
										((BuddyEntity) activity.buddyList.get(
												i)).getHeadImgUrl(),
										((BuddyEntity) activity.buddyList.get(
												i)).getNick(), msg,
										sendtime));
						dbHelper.saveChatHistory(localDatas1, sender,
								0);
						return;
					}
				}
			}
		}

		// 处理群聊消息
		private void handleGroupMessage(Intent intent) {
			int sender = intent.getExtras().getInt("sender");
			String sendtime = intent.getExtras().getString("time");
			String grpmessage = intent.getExtras().getString("message");
			// Group messages are not URL-decoded here; GroupMes parses the raw extra.
			GroupMes intent_grpmes = new GroupMes(grpmessage);
			if (!ChatActivity.isChatting(1,
					intent_grpmes.getGroupId())) {
				boolean flag = false;
				// The loop has no break, so every matching type-1 row is bumped and each one saves
				// the message.
				for (int i = 0; i < activity.buddyList.size(); i++) {
					if (((BuddyEntity) activity.buddyList.get(i)).getType() == 1
							&& ((BuddyEntity) activity.buddyList.get(i)).getAccount() == intent_grpmes
									.getGroupId()) {
						int mesnum = ((BuddyEntity) activity.buddyList.get(i)).getMessageCount();
						((BuddyEntity) activity.buddyList.get(i)).setMessageCount(mesnum + 1);
						((BuddyEntity) activity.buddyList.get(i)).setTime(sendtime);
						((BuddyEntity) activity.buddyList.get(i))
								.setLastMessage((intent_grpmes.getSenderNick() + ":")
										+ intent_grpmes.getMsgContent());
						DBChatHelper dbHelper = new DBChatHelper(
								activity);
						List<ChatEntity> localDatas1 = new ArrayList<ChatEntity>();
						localDatas1.add(
								new ChatEntity(sender, intent_grpmes
										.getSenderHeadImgUrl(), intent_grpmes
										.getSenderNick(), intent_grpmes.getMsgContent(),
										sendtime));
						dbHelper.saveChatHistory(localDatas1, intent_grpmes
								.getGroupId(), 1);
						flag = true;
					}
				}
				// With no row for the group, one is inserted at index 1, below the notice row,
				// with unread count 1. This path stores the text as nick, colon and content, while
				// the matched path stores content alone and uses the prefix only in the preview.
				// List.add at index 1 needs at least one row to be present already.
				if (!flag) {
					BuddyEntity buddyToAdd = new BuddyEntity(
							1, "", intent_grpmes
									.getGroupId(), intent_grpmes.getGroupName(),
							intent_grpmes.getMsgContent(), 0, 0, 1, sendtime);
					activity.buddyList.add(1, buddyToAdd);
					DBChatHelper dbHelper = new DBChatHelper(
							activity);
					List<ChatEntity> localDatas1 = new ArrayList<ChatEntity>();
					localDatas1.add(
							new ChatEntity(sender, intent_grpmes
									.getSenderHeadImgUrl(), intent_grpmes
									.getSenderNick(),
									(intent_grpmes.getSenderNick() + ":")
											+ intent_grpmes.getMsgContent(),
									sendtime));
					dbHelper.saveChatHistory(localDatas1, intent_grpmes
							.getGroupId(), 1);
				}
			}
		}

		//处理公告信息
		private void handleServerNotice(Intent intent) {
			// Expects a URL-encoded JSON array of objects with noticeId, time and noticeContent
			// fields.
			String servernotic = intent.getExtras().getString("serverNoticeReply");
			String sendtime = intent.getExtras().getString("time");
			try {
				servernotic = URLDecoder.decode(servernotic, "UTF-8");
				JSONArray noticArray = new JSONArray(servernotic);
				if(noticArray.length()>0) {
					List<ServerNoticeMsg> serverNoticeMessages = new ArrayList<ServerNoticeMsg>();
					for(int i=0;i<noticArray.length();i++) {
						JSONObject jsonObject = noticArray.getJSONObject(i);
						serverNoticeMessages.add(new ServerNoticeMsg(jsonObject.getInt("noticeId"),jsonObject.getString("time"),jsonObject.getString("noticeContent")));
					}
					DBChatHelper dbHelper = new DBChatHelper(
							activity);
					// Every notice in the reply is saved; the preview uses the last array element
					// and the count is the array length, e.g. three notices give a count of 3 and
					// the third one's content.
					dbHelper.saveNotices(serverNoticeMessages);

					JSONObject jsonObject = noticArray.getJSONObject(noticArray.length()-1);

					// Relies on a type-5 row being present, which onCreate and the replace path
					// both add.
					BuddyEntity noticeEntity = null;
					for(int i=0;i<activity.buddyList.size();i++) {
						if(((BuddyEntity) activity.buddyList.get(i)).getType()==5) {
							noticeEntity = (BuddyEntity) activity.buddyList.get(i);
							break;
						}
					}
					noticeEntity.setTime(sendtime);
					noticeEntity.setLastMessage(jsonObject.getString("noticeContent"));
					noticeEntity.setNoticeCount(noticArray.length());

					activity.buddyAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			} catch (UnsupportedEncodingException e2) {
				e2.printStackTrace();
			}
			// Sent after the try block, so code 12 goes out even when decoding or parsing failed
			// or the array was empty.
			SendMessage.sendToServer("", 12);
		}

		@Override
		public void onReceive(Context context1, Intent intent) {
			if (intent.getAction().equals(
					"com.sylefen.dgl.buddylist")) {
				String budylist = intent.getExtras().getString("budylist");
				String sendtime = intent.getExtras().getString("time");
				// Merge path: a server entry whose account matches existing rows updates the head
				// image on all of them, whatever their type; any other entry is appended with an
				// unread count of 0. Existing counts and previews stay, and the merged list is
				// saved.
				if (activity.hasLocalBuddies) { // 有本地好友列表
					// 循环添加新的列表，设置为好友
					try {
						budylist = URLDecoder.decode(budylist, "UTF-8");
						JSONArray array1 = new JSONArray(budylist);
						for (int i = 0; i < array1.length(); i++) {
							JSONObject object1 = array1.getJSONObject(i);
							boolean toadd = true;
							for (int j = 0; j < activity.buddyList.size(); j++) {
								if (object1.getInt("account") == ((BuddyEntity) activity.buddyList
										.get(j)).getAccount()) {
									toadd = false;
									((BuddyEntity) activity.buddyList.get(j))
											.setHeadImgUrl(object1
													.getString("headimg_url"));
								}
							}
							if (toadd) {
								activity.buddyList
										.add(new BuddyEntity(object1
												.getInt("byddy_type"), object1
												.getString("headimg_url"), object1
												.getInt("account"), object1
												.getString("nick"), "", 0, object1
												.getInt("isOnline"), 0, sendtime));
							}
						}
						activity.buddyAdapter.notifyDataSetChanged();
						activity.saveBuddies();
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// Dismissed outside the try, so the dialog closes even when the list could not
					// be parsed.
					MainChatActivity.progressDialog.dismiss();
				} else { // 没有本地好友列表
					// Replace path. The notice entry added in onCreate is put back after the server
					// list, so rows inserted at index 1 have one before them.
					activity.buddyList.clear();
					try {
						budylist = URLDecoder.decode(budylist, "UTF-8");
						JSONArray array1 = new JSONArray(budylist);
						for (int i = 0; i < array1.length(); i++) {
							JSONObject object1 = array1.getJSONObject(i);
							activity.buddyList
									.add(new BuddyEntity(object1
											.getInt("byddy_type"), object1
											.getString("headimg_url"), object1
											.getInt("account"), object1
											.getString("nick"), "", 0, object1
											.getInt("isOnline"), 0, sendtime));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					activity.addNoticeEntry();
					// A new adapter is set because the list was rebuilt wholesale and the adapter
					// from onCreate may never have been attached with rows.
					activity.buddyAdapter = new BuddyAdapter(activity,
							activity.buddyList);
					activity.buddyListView.setAdapter(activity.buddyAdapter);
					MainChatActivity.progressDialog.dismiss();
				}
				//获取公告信息
				for(int i=0;i<activity.buddyList.size();i++) {
					if(((BuddyEntity) activity.buddyList.get(i)).getType() == 5) {
						DBChatHelper dbHelper = new DBChatHelper(
								activity);

						int noticeId = dbHelper.getLastNoticeId();

						JsonMap jsonMap = new JsonMap();
						jsonMap.putValue("channelId", "2");
						jsonMap.putValue("noticeId", noticeId);
						SendMessage.sendToServer(jsonMap.toString(),27);
						break;
					}
				}

			}
			// ---------------------聊天消息——from用户--------------------
			else if (intent.getAction().equals(
					"com.sylefen.dgl.commes")) {
				handleChatMessage(intent);
			}
			// --------------------群聊消息-----------
			else if (intent.getAction().equals(
					"com.sylefen.dgl.groupmes")) {
				handleGroupMessage(intent);
			}
			// --------------------添加好友请求-----------
			else if (intent.getAction()
					.equals(
							"com.sylefen.dgl.addFriendRequest")) {
				String application = intent.getExtras().getString(
						"addFriendRequest");
				String sendtime = intent.getExtras().getString("time");
				// User parses the extra string; the row is type 2 with unread count 1 and a
				// request text as preview, inserted at index 1 so the notice row stays on top.
				User request_user = new User(application);
				BuddyEntity buddyEntity = new BuddyEntity(
						2, request_user
								.getHeadImgUrl(), request_user.getAccount(),
						request_user.getNick(), "新朋友" + request_user.getNick()
								+ "请求您加为好友！", 0, 1, 1,
						sendtime);
				activity.buddyList.add(1, buddyEntity);
				activity.buddyAdapter.notifyDataSetChanged();
			}
			// --------------------成功添加好友-----------
			else if (intent.getAction().equals(
					"com.sylefen.dgl.addFriendSuccess")) {
				String friend = intent.getExtras().getString("addFriendSuccess");
				String sendtime = intent.getExtras().getString("time");
				User newfriend = new User(friend);
				// Builds a type-0 row for the new friend with unread count 1, again inserted at
				// index 1 below the notice row.
				BuddyEntity buddyEntity = new BuddyEntity(0,
						newfriend.getHeadImgUrl(), newfriend.getAccount(), newfriend
								.getNick(),
						"添加好友" + newfriend.getNick() + "成功！", 0,
						1, 1, sendtime);
				activity.buddyList.add(1, buddyEntity);
				activity.buddyAdapter.notifyDataSetChanged();
			}
			// --------------------成功创建群-----------
			else if (intent.getAction().equals(
					"com.sylefen.dgl.createGroupSuccess")) {
				String creategrpmes = intent.getExtras().getString(
						"createGroupSuccess");
				String sendtime = intent.getExtras().getString("time");
				// BuddyEntity builds itself from the extra string; the count of 1 marks the new
				// group row as unread.
				BuddyEntity newgroup = new BuddyEntity(creategrpmes);
				newgroup.setMessageCount(1);
				newgroup.setTime(sendtime);
				newgroup.setLastMessage("你已创建群！");
				activity.buddyList.add(1, newgroup);
				activity.buddyAdapter.notifyDataSetChanged();
			}
			// --------------------加群请求-----------
			else if (intent.getAction().equals(
					"com.sylefen.dgl.addGroupRequest")) {
				String applicationgrp = intent.getExtras().getString(
						"addGroupRequest");
				String sendtime = intent.getExtras().getString("time");
				JSONObject object;
				try {
					// On a decoding or JSON error nothing is added but the list is still refreshed
					// below. The type-3 row keeps GroupId so a click can pass it to
					// FriendAddReqActivity.
					applicationgrp = URLDecoder.decode(applicationgrp, "UTF-8");
					object = new JSONObject(applicationgrp);
					BuddyEntity groupss = new BuddyEntity(3,
							object.getString("headimg_url"), object.getInt("account"),
							object.getString("nick"), (object.getString("nick")
									+ "申请加入群:") + object.getString("GroupName"), 0,
							1, 1, sendtime);
					groupss.setGroupId(object.getInt("GroupId"));
					activity.buddyList.add(1, groupss);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				activity.buddyAdapter.notifyDataSetChanged();
			}
			// --------------------成功添加群-----------
			else if (intent.getAction().equals(
					"com.sylefen.dgl.addGroupSuccess")) {
				String addgrpmes = intent.getExtras().getString("addGroupSuccess");
				String sendtime = intent.getExtras().getString("time");
				BuddyEntity newgroup = new BuddyEntity(addgrpmes);
				newgroup.setMessageCount(1);
				newgroup.setTime(sendtime);
				newgroup.setLastMessage("加入了群：" + newgroup.getNick());
				activity.buddyList.add(1, newgroup);
				activity.buddyAdapter.notifyDataSetChanged();
			}
			// --------------------接收通知-----------
			else if (intent.getAction().equals(
					"com.sylefen.dgl.serverNoticeReply")) {
				handleServerNotice(intent);
			}
			// Runs after every branch, and also for a registered action with no branch of its own,
			// such as addGroupRejcet.
			activity.buddyAdapter.notifyDataSetChanged();
		}
	}
}
