/*
 * Drives the contacts page of the chat screen: a searchable buddy list with an alphabet index bar,
 * backed by a static list shared with the hosting activity. The constructor only stores the root
 * view and context. initialize must run before other use, since it registers the buddy-list
 * receiver, looks up the views and wires the search, button and item-click listeners. It then
 * either shows the cached list or requests it from the server behind a progress dialog. Each
 * broadcast replaces the list contents and rebuilds the adapter. Tapping a buddy opens
 * ChatActivity and adds the buddy to the recent list, and release unregisters the receiver and
 * empties the list.
 */
package com.sylefen.manager.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.sylefen.manager.R;
import com.sylefen.manager.util.MyInfo;
import com.sylefen.manager.view.QuickAlphabeticBar;
import com.sylefen.manager.view.SchoProgress;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主聊天页面中的联系人列表
 * 
 */
public class MainChatContacts {

	private View rootView; // activity和fragment的公共显示根view，便于获取控件
	Context context; // for everything
	/**
	 * Static buddy list without the logged-in user; this class's receiver and the activity's
	 * receiver both refill it, and release clears it.
	 */
	public static List<BuddyEntity> buddies = new ArrayList<BuddyEntity>();
	BuddyEntity selectedBuddy; // 被点击项
	/**
	 * Replaced on each rebuild in this class, each time just before it is set on listView.
	 */
	public static BuddyContactsAdapter adapter; // listView适配器
	QuickAlphabeticBar alphabetBar; // 右侧字母索引栏
	SchoProgress progressDialog; // 进度对话框

	// 顶部搜索框控件
	private Button searchButton;
	EditText searchBox;

	// listView
	ListView listView;

	// 消息广播接收器
	private MyBroadcastReceiver buddyReceiver;

	/**
	 * 构造方法
	 * @param rootView - activity本身view，或fragment的根view
	 * @param context
	 */
	public MainChatContacts(View rootView, Context context) {
		this.context = context;
		this.rootView = rootView;
	}

	/**
	 * 初始化
	 */
	public void initialize() {
		// 消息监听器设置
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.sylefen.dgl.buddylist");
		buddyReceiver = new MyBroadcastReceiver();
		// Same registration rule as the activity: not exported on API 33 and later, otherwise
		// guarded by the chat-broadcast permission.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			context.registerReceiver(buddyReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		else
			context.registerReceiver(buddyReceiver, intentFilter, "com.sylefen.manager.permission.CHAT_BROADCAST", null);

		progressDialog = SchoProgress.create(context);
		searchButton = (Button) rootView.findViewById(R.id.search_button);
		searchBox = (EditText) rootView.findViewById(R.id.search_edittext);
		listView = (ListView) rootView.findViewById(R.id.recent_conv_lstView);
		alphabetBar = (QuickAlphabeticBar) rootView.findViewById(R.id.fast_scroller);

		// 文本框输入监听
		searchBox.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Any text change rebuilds the adapter from the full buddies list; an empty box gives
			// the unfiltered adapter, otherwise the text is passed as the key.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String key = searchBox.getText().toString();
				if (key.length() <= 0) {
					adapter = new BuddyContactsAdapter(context, buddies, alphabetBar);
				} else {
					adapter = new BuddyContactsAdapter(context, buddies, alphabetBar, key);
				}
				listView.setAdapter(adapter);
				// After every adapter swap the alphabet bar is reset, pointed at the list view,
				// given its current height and shown.
				alphabetBar.init();
				alphabetBar.setListView(listView);
				alphabetBar.setBarHeight(alphabetBar.getHeight());
				alphabetBar.setVisibility(View.VISIBLE);
			}
		});

		// 搜索按钮监听
		searchButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String key = searchBox.getText().toString();
				// The button always uses the key constructor, even when the box is empty.
				adapter = new BuddyContactsAdapter(context, buddies, alphabetBar, key);
				listView.setAdapter(adapter);
				alphabetBar.init();
				alphabetBar.setListView(listView);
				alphabetBar.setBarHeight(alphabetBar.getHeight());
				alphabetBar.setVisibility(View.VISIBLE);
			}
		});

		// listView项点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedBuddy = (BuddyEntity) listView.getItemAtPosition(position);
				// The buddy's unread count is cleared before its chat is opened.
				selectedBuddy.setUnreadCount(0);
				// Types 0 and 1 launch the same ChatActivity with the same extras; any other type
				// opens nothing but is still added to the recent list.
				if (selectedBuddy.getType() == 0) {
					Intent intent = new Intent(context, ChatActivity.class);
					intent.putExtra("type", selectedBuddy.getType());
					intent.putExtra("headimgurl", selectedBuddy.getHeadImgUrl());
					intent.putExtra("account", selectedBuddy.getAccount());
					intent.putExtra("nick", selectedBuddy.getNick());
					intent.putExtra("first_word", selectedBuddy.getFirstWord());
					context.startActivity(intent);
				} else if (selectedBuddy.getType() == 1) {
					Intent intent = new Intent(context, ChatActivity.class);
					intent.putExtra("type", selectedBuddy.getType());
					intent.putExtra("headimgurl", selectedBuddy.getHeadImgUrl());
					intent.putExtra("account", selectedBuddy.getAccount());
					intent.putExtra("nick", selectedBuddy.getNick());
					intent.putExtra("first_word", selectedBuddy.getFirstWord());
					context.startActivity(intent);
				}
				addToRecent(selectedBuddy);
				adapter.notifyDataSetChanged();
			}
		});

		// 向服务器获取联系人列表
		if (buddies.size() == 0) {
			// 通知服务器回传数据
			SendMessage.sendToServer("", 4);
			progressDialog.show();
		} else {
			adapter = new BuddyContactsAdapter(context, buddies, alphabetBar);
			listView.setAdapter(adapter);
			alphabetBar.init();
			alphabetBar.setListView(listView);
			alphabetBar.setBarHeight(alphabetBar.getHeight());
			alphabetBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 监听broadCast接收器, 接收服务器发来的联系人列表
	 */
	public class MyBroadcastReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			String buddyListStr = intent.getExtras().getString("budylist");
			System.out.println("content=====+++" + buddyListStr);
			String loginTime = intent.getExtras().getString("time");
			// Cleared first, so on a parse error the list keeps only the entries added before it.
			buddies.clear();
			try {
				JSONArray buddyArray = new JSONArray(URLDecoder.decode(buddyListStr, "UTF-8"));
				for (int i = 0; i < buddyArray.length(); i++) {
					JSONObject buddyJson = buddyArray.getJSONObject(i);
					// -----------------------------排除自己------------------
					if (buddyJson.getInt("account") != Integer.valueOf(MyInfo.account)
							.intValue()) {
						buddies.add(new BuddyEntity(buddyJson.getInt("byddy_type"), buddyJson
								.getString("headimg_url"), buddyJson.getInt("account"), buddyJson.getString("nick"),
								"", buddyJson.getInt("isOnline"), loginTime, buddyJson.getString("first_word"),
								buddyJson.getString("word")));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			adapter = new BuddyContactsAdapter(context, buddies, alphabetBar);
			listView.setAdapter(adapter);
			alphabetBar.init();
			alphabetBar.setListView(listView);
			alphabetBar.setBarHeight(alphabetBar.getHeight());
			alphabetBar.setVisibility(View.VISIBLE);
			progressDialog.dismiss();
		}
	}

	/**
	 * 当Activity或fragment销毁时进行的处理
	 */
	public void release() {
		if (buddyReceiver != null) {
			context.unregisterReceiver(buddyReceiver);
		}
		// Empties the static list, so a later initialize finds it empty unless a broadcast refills
		// it first.
		buddies.clear();
	}

	/**
	 * 把新项添加到最近联系人列表
	 */
	private static void addToRecent(BuddyEntity entity) {
		boolean existFlag = false;
		for (int i = 0; i < MainChatRecent.buddies.size(); i++) {
			if (((BuddyEntity) MainChatRecent.buddies.get(i)).getAccount() == entity.getAccount()) {
				existFlag = true;
				break;
			}
		}
		if (!existFlag) {
			MainChatRecent.buddies.add(1, entity);
			MainChatRecent.adapter.notifyDataSetChanged();
		}
	}

}
