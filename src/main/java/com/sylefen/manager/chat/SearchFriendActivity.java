/*
 * Screen that searches the server by nickname for users or groups and lists the replies. Find
 * sends the typed text as a type 7 or type 18 request, depending on which of the two switches is
 * checked. Results come back as broadcasts: MyBroadcastReceiver URL-decodes the JSON array,
 * refills friendResults or groupResults and binds a new SearchFriendResultAdapter. Tapping a row's
 * add button sends a type 9 friend request to that account, or a type 20 join request to the
 * group's creator, then finishes the screen. The receiver lives from onCreate until finish, or
 * until onDestroy if the screen goes another way.
 */
package com.sylefen.manager.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sylefen.manager.R;
import com.sylefen.manager.activity.ConstValue;
import com.sylefen.manager.util.MyInfo;
import com.sylefen.manager.util.ToastShow;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFriendActivity extends Activity {

	private EditText searchEdit;

	/**
	 * Shows whichever result list was bound last; the switch handlers and the receiver both
	 * replace its adapter.
	 */
	ListView resultList;
	/**
	 * Replaced, never updated in place, on a switch click or when non-empty results arrive; it
	 * stays null until one of those happens, which the receiver checks before notifying.
	 */
	SearchFriendResultAdapter resultAdapter;

	/**
	 * Registered in onCreate and released in finish(), or in onDestroy when the screen goes without
	 * finish().
	 */
	private MyBroadcastReceiver resultReceiver;

	/**
	 * Each entry is a Map of account, headimg_url and nick strings; groupResults entries add
	 * creatorid. Both lists are cleared and refilled in place, so an adapter built on one sees the
	 * new contents.
	 */
	@SuppressWarnings("rawtypes")
	List friendResults = new ArrayList();
	@SuppressWarnings("rawtypes")
	List groupResults = new ArrayList();

	/**
	 * Used as a two-way switch: each click handler checks one and unchecks the other, and Find and
	 * the add button read which one is checked.
	 */
	CheckedTextView friendRadio;
	CheckedTextView groupRadio;

	public void Back(View v) {
		SearchFriendActivity.this.finish();
	}

	/**
	 * onDestroy skips unregistering once isFinishing() is true, so the receiver is not
	 * unregistered twice, which would throw IllegalArgumentException.
	 */
	@Override
	public void finish() {
		unregisterReceiver(resultReceiver);
		super.finish();
	}

	@Override
	protected void onDestroy() {
		if (!isFinishing())
			unregisterReceiver(resultReceiver);
		super.onDestroy();
	}
	
	/**
	 * The text goes as typed, an empty string included, with channelid fixed at 2; typing "amy"
	 * sends an object like {"channelid":2,"nick":"amy"}. Nothing is returned here, since replies
	 * arrive only as broadcasts.
	 */
	public void Find(View v) {
		Map m = new HashMap();
		m.put("channelid", 2);
		m.put("nick", searchEdit.getText().toString());
		Gson gson = new Gson();
		String sendJson = gson.toJson(m);

		if (friendRadio.isChecked()) {
			SendMessage.sendToServer(sendJson, 7);// 发送寻找好友请求
		} else if (groupRadio.isChecked()) {
			SendMessage.sendToServer(sendJson, 18);// 发送寻找群请求
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchfriend);
		searchEdit = (EditText) findViewById(R.id.search_edit);
		resultList = (ListView) findViewById(R.id.search_friend_result_list);
		friendRadio = (CheckedTextView) findViewById(R.id.search_friend_radio_friend);
		groupRadio = (CheckedTextView) findViewById(R.id.search_friend_radio_group);
		// Friend search is the default. The group handler swaps in the left0/right1 drawables and
		// the friend handler restores these.
		friendRadio.setChecked(true);
		groupRadio.setChecked(false);
		friendRadio.setBackgroundResource(R.drawable.chat_group_bg_selector_left);
		groupRadio.setBackgroundResource(R.drawable.chat_group_bg_selector_right);
		friendRadio.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				friendRadio.setChecked(true);
				groupRadio.setChecked(false);
				friendRadio.setBackgroundResource(R.drawable.chat_group_bg_selector_left);
				groupRadio.setBackgroundResource(R.drawable.chat_group_bg_selector_right);
				// Rebinds the retained friendResults, so switching back shows the last friend
				// search without a new request.
				resultAdapter = new SearchFriendResultAdapter(SearchFriendActivity.this, SearchFriendActivity.this,
						friendResults);
				resultList.setAdapter(resultAdapter);
			}
		});
		groupRadio.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				friendRadio.setChecked(false);
				groupRadio.setChecked(true);
				friendRadio.setBackgroundResource(R.drawable.chat_group_bg_selector_left0);
				groupRadio.setBackgroundResource(R.drawable.chat_group_bg_selector_right1);
				resultAdapter = new SearchFriendResultAdapter(SearchFriendActivity.this, SearchFriendActivity.this,
						groupResults);
				resultList.setAdapter(resultAdapter);
			}
		});

		// Both result actions share one receiver, and onReceive tells them apart by action string.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.sylefen.dgl.searchFriendResult");
		filter.addAction("com.sylefen.dgl.searchGroupResult");
		resultReceiver = new MyBroadcastReceiver(SearchFriendActivity.this);
		registerAppReceiver(resultReceiver, filter);
	}

	/**
	 * From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, and below it with the
	 * app's own signature permission, so broadcasts from other apps do not reach it.
	 */
	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter, "com.sylefen.manager.permission.CHAT_BROADCAST", null);
		}
	}

	/**
	 * Static nested class holding an explicit activity reference. It writes straight into the
	 * activity's lists and views, which works because a receiver registered without a Handler runs
	 * on the main thread.
	 */
	static class MyBroadcastReceiver extends BroadcastReceiver {

		private SearchFriendActivity activity;

		public MyBroadcastReceiver(SearchFriendActivity activity) {
			this.activity = activity;
		}

		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.sylefen.dgl.searchFriendResult")) {
				// The list is cleared before parsing so old entries never mix with new ones. A
				// JSONException partway keeps the objects read so far: if the third object lacks
				// nick, two entries remain.
				String results = URLDecoder.decode(intent.getExtras().getString("searchFriendResult"));
				Map m;
				activity.friendResults.clear();
				try {
					JSONArray array = new JSONArray(results);
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						m = new HashMap();
						m.put("account", object.getString("account"));
						m.put("headimg_url", object.getString("headimg_url"));
						m.put("nick", object.getString("nick"));
						activity.friendResults.add(m);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// With no entries a toast appears, and an adapter shown over the emptied list is told.
				if (activity.friendResults.size() == 0) {
					ToastShow.show(activity, "没有找到此好友！");
					if (activity.resultAdapter != null)
						activity.resultAdapter.notifyDataSetChanged();
				} else {
					// A fresh adapter is bound rather than notifying the old one.
					activity.resultAdapter = new SearchFriendResultAdapter(activity, activity, activity.friendResults);
					activity.resultList.setAdapter(activity.resultAdapter);
				}
			} else if (intent.getAction().equals("com.sylefen.dgl.searchGroupResult")) {
				// Same steps as the friend branch, also keeping creatorid, because the join
				// request is sent to that account.
				String groups = URLDecoder.decode(intent.getExtras().getString("searchGroupResult"));
				Map m;
				activity.groupResults.clear();
				try {
					JSONArray array = new JSONArray(groups);
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						m = new HashMap();
						m.put("account", object.getString("account"));
						m.put("headimg_url", object.getString("headimg_url"));
						m.put("nick", object.getString("nick"));
						m.put("creatorid", object.getString("creatorid"));
						activity.groupResults.add(m);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (activity.groupResults.size() == 0) {
					ToastShow.show(activity, "没有找到此群！");
					if (activity.resultAdapter != null)
						activity.resultAdapter.notifyDataSetChanged();
				} else {
					activity.resultAdapter = new SearchFriendResultAdapter(activity, activity, activity.groupResults);
					activity.resultList.setAdapter(activity.resultAdapter);
				}
			}
		}
	}

	/**
	 * Turns result maps into rows with a head image, a nick and an add button. It keeps the
	 * caller's list itself, so when the receiver clears that list, getCount drops with it.
	 */
	@SuppressWarnings("rawtypes")
	static class SearchFriendResultAdapter extends BaseAdapter {

		@SuppressWarnings("unused")
		private SearchFriendActivity activity;
		private Context context;
		private FinalBitmap imageLoader;
		LayoutInflater inflater;
		List items;

		public SearchFriendResultAdapter(SearchFriendActivity activity1, Context context, List items) {

			this.activity = activity1;
			this.context = context;
			this.items = items;
			inflater = LayoutInflater.from(context);
			// Images are loaded and cached under ConstValue.imageCacheDir.
			imageLoader = FinalBitmap.create(context, ConstValue.imageCacheDir);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("unchecked")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call instead of reusing convertView, so each row gets
			// a listener for its current position.
			convertView = inflater.inflate(R.layout.activity_search_friend_item, null);
			ImageView head = (ImageView) convertView.findViewById(R.id.search_friend_item_head);
			TextView name = (TextView) convertView.findViewById(R.id.search_friend_item_name);
			Button addBtn = (Button) convertView.findViewById(R.id.search_friend_item_addbtn);
			// headimg_url holds a path that is appended to ConstValue.serverUrl().
			String headUrl = ConstValue.serverUrl() + (String) ((Map) items.get(position)).get("headimg_url");
			imageLoader.display(head, headUrl);
			name.setText((String) ((Map) items.get(position)).get("nick"));
			addBtn.setOnClickListener(new ClickListener(this, position));

			return convertView;
		}

		/**
		 * Reads the map at its index from adapter.items when clicked, so it acts on whatever entry
		 * sits at that index then.
		 */
		static class ClickListener implements View.OnClickListener {
			private SearchFriendResultAdapter adapter;
			private int position;

			ClickListener(SearchFriendResultAdapter adapter, int position) {
				this.adapter = adapter;
				this.position = position;
			}

			@SuppressWarnings({ "rawtypes", "unchecked" })
			@Override
			public void onClick(View v) {
				// The account string is compared with equals against MyInfo.account before any
				// number is parsed.
				if (((String) ((Map) adapter.items.get(position)).get("account")).equals(MyInfo.account)) {
					ToastShow.show(adapter.activity, "不能添加自己！");
				} else {
					// A non-numeric account makes Integer.valueOf throw NumberFormatException,
					// which nothing here catches.
					int toUserid = Integer.valueOf((String) ((Map) adapter.items.get(position)).get("account"));
					if (this.adapter.activity.friendRadio.isChecked()) {
						boolean isFriends = true;
						// Linear scan of MainChatContacts.buddies by account. Any match shows a
						// toast and blocks the request, so isFriends stays true only when no buddy
						// has this account.
						for (int i = 0; i < MainChatContacts.buddies.size(); i++) {
							if (toUserid == MainChatContacts.buddies.get(i).getAccount()) {
								ToastShow.show(adapter.activity, "你已经添加了此好友,不用重复添加！");
								isFriends = false;
								break;
							}
						}
						if (isFriends) {
							// Type 9 goes to the found account with the current user's JSON from
							// User.toJson as content. finish() then also unregisters the receiver.
							SendMessage.sendToUser(toUserid, YQClient.currentUser.toJson(), 9);
							ToastShow.show(adapter.activity, "发送加好友请求成功，等待对方通过验证！");
							adapter.activity.finish();
						}
					} else if (this.adapter.activity.groupRadio.isChecked()) {// 发送入群请求
						boolean isMember = true;
						// The group's account is checked against the same buddies list used for
						// friends.
						for (int i = 0; i < MainChatContacts.buddies.size(); i++) {
							if (toUserid == MainChatContacts.buddies.get(i).getAccount()) {
								ToastShow.show(adapter.activity, "你已经加入了此群，不用重复添加！");
								isMember = false;
								break;
							}
						}
						if (isMember) {
							// The join request carries the group id and name plus the requester's
							// account, nick and head image. It is sent as type 20 to creatorid,
							// not to the group account.
							JsonMap map = new JsonMap();
							map.putValue("GroupId", Integer.valueOf((String) ((Map) adapter.items.get(position)).get("account")));// 群号
							map.putValue("GroupName", ((Map) adapter.items.get(position)).get("nick"));// 群名
							map.putValue("headimg_url", YQClient.currentUser.getHeadImgUrl());
							map.putValue("account", YQClient.currentUser.getAccount());
							map.putValue("nick", YQClient.currentUser.getNick());
							SendMessage.sendToUser(
									Integer.valueOf((String) ((Map) adapter.items.get(position)).get("creatorid")),
									map.toString(), 20);// 发送加入群请求
							ToastShow.show(adapter.activity, "发送加入群请求成功！");
							adapter.activity.finish();
						}
					}
				}
			}

		}

	}
}
