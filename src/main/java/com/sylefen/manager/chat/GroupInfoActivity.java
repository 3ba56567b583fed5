/*
 * Shows a group's name, description and members read-only and lets the current user leave the
 * group. It reuses the group-creation layout, making the text fields non-focusable and relabelling
 * the button. onCreate registers MyBroadcastReceiver for the group-info result, shows the
 * progress, and sends request code 24 with the group id. When the result broadcast arrives, the
 * receiver parses its JSON, fills the member grid and the name and description, and dismisses the
 * progress. The quit button removes this group's rows from the static lists of MainChatRecent and
 * MainChatContacts, sends code 26, and finishes with RESULT_OK.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylefen.manager.R;
import com.sylefen.manager.activity.ConstValue;
import com.sylefen.manager.util.ToastShow;
import com.sylefen.manager.view.SchoProgress;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupInfoActivity extends Activity {

	GridView memberGrid;

	/**
	 * Filled by MyBroadcastReceiver.loadMembers with maps of nick, account and headimg_url. Each
	 * broadcast received appends to it.
	 */
	List members = new ArrayList();

	private Button quitButton;

	SchoProgress progress;

	EditText nameEdit, infoEdit;

	private MyBroadcastReceiver receiver;

	/**
	 * Read from the "groupId" extra, 0 when absent. Used both for the info request and to find the
	 * rows to remove on quit.
	 */
	int groupId;

	public void Back(View v) {
		this.finish();
	}

	@Override
	public void finish() {
		// Unregisters the receiver registered in onCreate. It must run only once per instance, so
		// onDestroy unregisters only when the screen goes without finish().
		unregisterReceiver(receiver);
		super.finish();
	}

	@Override
	protected void onDestroy() {
		if (!isFinishing())
			unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.group_creat_info_activity);

		memberGrid = (GridView) findViewById(R.id.group_creat_info_gv);

		quitButton = (Button) findViewById(R.id.creat_group_button_id);

		nameEdit = (EditText) findViewById(R.id.groupname_edti_id);
		infoEdit = (EditText) findViewById(R.id.groupinfo_edti_id);
		// Non-focusable, so the fields only display the received values and cannot be edited.
		nameEdit.setFocusable(false);

		infoEdit.setFocusable(false);

		Intent intent = getIntent();

		groupId = intent.getIntExtra("groupId",
				0);

		progress = SchoProgress.create(this);

		quitButton.setText("删除并退出");

		quitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Removes every recent-chat row of type 1 whose account equals groupId. After
				// remove(j--), the next iteration re-checks the same index, which now holds the
				// following row. For example, with matches at 2 and 3: index 2 is removed, j goes
				// back to 1 and then up to 2, where the old index 3 now sits.
				for (int j = 0; j < MainChatRecent.buddies.size(); j++) {
					if (((BuddyEntity) MainChatRecent.buddies.get(j)).getType() == 1
							&& ((BuddyEntity) MainChatRecent.buddies.get(j)).getAccount() == groupId) {

						MainChatRecent.buddies.remove(j--);
						// MainChatRecent.adapter is used without a null check, unlike the contacts
						// adapter below, so the recent list must already be set up.
						MainChatRecent.adapter.notifyDataSetChanged();

					}
				}

				for (int i = 0; i < MainChatContacts.buddies.size(); i++) {
					if (MainChatContacts.buddies.get(i).getType() == 1
							&& MainChatContacts.buddies.get(i).getAccount() == groupId) {
						// ======删除此群=========

						MainChatContacts.buddies.remove(i--);
						if (MainChatContacts.adapter != null) // the contacts page may never have been opened
							MainChatContacts.adapter.notifyDataSetChanged();

					}
				}

				// Leave request with code 26: the current user's account plus the group id.
				JsonMap map = new JsonMap();
				map.putValue("userid", YQClient.currentUser
						.getAccount());
				map.putValue("GroupId", groupId);
				SendMessage.sendToServer(map.toString(), 26);
				// 返回成功
				ToastShow.show(GroupInfoActivity.this, "退出群组成功！");

				Intent intent = new Intent();

				setResult(RESULT_OK, intent);

				finish();
			}
		});

		memberGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

			}
		});

		// ===============
		// 拿群信息
		// ===============

		IntentFilter filter = new IntentFilter();
		// The receiver is registered before the info request below is sent, so the result
		// broadcast has a listener when it arrives.
		filter.addAction("com.sylefen.dgl.getGroupInfoResult");
		receiver = new MyBroadcastReceiver(this);
		// From Android 13 (TIRAMISU) on, RECEIVER_NOT_EXPORTED limits delivery to broadcasts from
		// this app. On older versions, only senders holding the named permission can reach the
		// receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			this.registerReceiver(receiver, filter, "com.sylefen.manager.permission.CHAT_BROADCAST", null);

		// Stays visible until the receiver has filled the screen and calls dismiss.
		progress.show();
		JsonMap map = new JsonMap();
		map.putValue("GroupId", groupId);
		SendMessage.sendToServer(map.toString(), 24);

	}

	/**
	 * Same grid binding as in GroupCreatInfoActivity, but it reads the "headimg_url" key that
	 * loadMembers stores.
	 */
	public static class ImageAdapter extends BaseAdapter {

		LayoutInflater inflater;
		private List items;
		private Context context;
		private FinalBitmap imageLoader;
		final GroupInfoActivity activity;

		public ImageAdapter(GroupInfoActivity owner, Context context, List itms) {
			super();
			this.activity = owner;
			this.context = context;
			items = itms;
			inflater = LayoutInflater.from(context);
			imageLoader = FinalBitmap.create(context, ConstValue.imageCacheDir);
		}

		public int getCount() {
			return items.size();
		}

		public Object getItem(int position) {
			return items.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			View view = inflater.inflate(R.layout.group_member_item, null);

			ImageView imgView = (ImageView) view.findViewById(R.id.group_member_item_img);

			TextView textView = (TextView) view.findViewById(R.id.group_member_item_name);

			imageLoader.display(imgView, ConstValue.serverUrl() + ((Map) items.get(position)).get("headimg_url"));
			textView.setText((CharSequence) ((Map) items.get(position)).get("nick"));

			return view;
		}
	}

	/**
	 * Registered without a Handler, so onReceive runs on the main thread and may set views
	 * directly.
	 */
	public static class MyBroadcastReceiver extends BroadcastReceiver {

		final GroupInfoActivity activity;

		public MyBroadcastReceiver(
				GroupInfoActivity owner) {
			super();
			this.activity = owner;

		}

		/**
		 * The "userilist" value is URL-decoded as UTF-8, parsed as an array, and each element's
		 * nick, account (as text) and headimg_url are appended to activity.members. The adapter is
		 * attached only after the whole loop, so a parse error leaves the grid without a new
		 * adapter.
		 */
		private void loadMembers(JSONObject jsonObject) {

			try {

				String userList = URLDecoder.decode(
						jsonObject.getString("userilist"), "UTF-8");

				JSONArray obj_array = new JSONArray(userList);

				for (int i = 0; i < obj_array.length(); i++) {
					Map map = new HashMap();
					JSONObject obj = obj_array.getJSONObject(i);
					map.put("nick", obj.getString("nick"));
					map.put("account", obj.getString("account"));
					map.put("headimg_url", obj.getString("headimg_url"));
					activity.members.add(map);
				}

				ImageAdapter memberAdapter = new ImageAdapter(
						activity, activity, activity.members);
				activity.memberGrid.setAdapter(memberAdapter);

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		public void onReceive(Context context, Intent intent) {

			// The payload is the JSON text in the "getGroupInfoResult" extra. A parse failure is
			// caught below, and the screen is left unfilled.
			String result = intent.getStringExtra("getGroupInfoResult");
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result);

				// ================
				// 载入成员
				// ================

				this.loadMembers(jsonObject);
				// ================
				// 载入名称 信息
				// ================
				activity.nameEdit.setText(URLDecoder.decode(jsonObject.getString("nick")));
				// The one-argument URLDecoder.decode uses the platform default charset, unlike the
				// explicit UTF-8 used in loadMembers.
				activity.infoEdit.setText(URLDecoder.decode(jsonObject.getString("groupinfo")));
				// Reached only when the member load returns and both text fields have been set.
				activity.progress.dismiss();

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}
}
