/*
 * Lets the user tick friends and hands them, with the current user first, to
 * GroupCreatInfoActivity to create a group. onCreate fills peopleList with type-0 entries from
 * MainChatContacts.buddies. If that list is empty, it instead shows a progress dialog, registers a
 * buddylist receiver and sends a type 4 request. Row check boxes add or remove the matching
 * BuddyEntity in selectedContacts, which CreatGroup serialises. The screen closes once the group
 * screen returns RESULT_OK.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sylefen.manager.activity.ConstValue;
import com.sylefen.manager.R;
import com.sylefen.manager.imageviewloader.ImageDownloader;
import com.sylefen.manager.view.SchoProgress;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("rawtypes")
public class SelectToChatActivity extends Activity {

	ListView listView;
	SlectPeopleAdapter adapter;

	/**
	 * selectedContacts holds BuddyEntity objects taken from peopleList; the adapter's contains and
	 * the listener's remove work on those same objects.
	 */
	List selectedContacts = new ArrayList();
	List peopleList = new ArrayList();

	/**
	 * Created only on the path where buddies must be fetched; otherwise it stays null.
	 */
	SchoProgress progressDialog;

	public void Back(View v) {
		SelectToChatActivity.this.finish();
	}

	/**
	 * The first entry is always the current user, followed by one entry per selected contact in
	 * tick order, each with userid, nick and userHeadImgUrl. Two ticked contacts give a
	 * three-object array, and none gives one. Nothing is sent here; the list only travels as the
	 * groupList extra.
	 */
	@SuppressWarnings("unchecked")
	public void CreatGroup(View v) {
		List list = new ArrayList();
		Map map = new HashMap();
		map.put("userid", YQClient.currentUser.getAccount());
		map.put("nick", YQClient.currentUser.getNick());
		map.put("userHeadImgUrl", YQClient.currentUser.getHeadImgUrl());
		list.add(map);
		Map indexmap;
		for (int i = 0; i < selectedContacts.size(); i++) {
			indexmap = new HashMap();
			indexmap.put("userid", ((BuddyEntity) selectedContacts.get(i)).getAccount());
			indexmap.put("nick", ((BuddyEntity) selectedContacts.get(i)).getNick());
			indexmap.put("userHeadImgUrl", ((BuddyEntity) selectedContacts.get(i)).getHeadImgUrl());
			list.add(indexmap);
		}
		Gson gson = new Gson();
		String groupList = gson.toJson(list);
		Intent intent = new Intent(SelectToChatActivity.this, GroupCreatInfoActivity.class);
		intent.putExtra("groupList", groupList);
		// onActivityResult ignores request code 0 and closes on RESULT_OK.
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			SelectToChatActivity.this.finish();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selecttochat);
		listView = (ListView) findViewById(R.id.select_list_view);
		// Cached contacts are used when present, keeping only entries of buddy type 0.
		if (MainChatContacts.buddies.size() != 0) {
			for (int i = 0; i < MainChatContacts.buddies.size(); i++) {
				if (MainChatContacts.buddies.get(i).getBuddyType() == 0) {
					peopleList.add(MainChatContacts.buddies.get(i));
				}
			}
			adapter = new SlectPeopleAdapter(SelectToChatActivity.this, SelectToChatActivity.this, peopleList);
		} else {
			progressDialog = SchoProgress.create(SelectToChatActivity.this);
			progressDialog.show();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.sylefen.dgl.buddylist");
			registerAppReceiver(new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// The buddylist extra is URL-encoded UTF-8 JSON; the time extra is stored on
					// each BuddyEntity built from it.
					String budyList = intent.getExtras().getString("budylist");
					String time = intent.getExtras().getString("time");
					// peopleList is cleared and refilled in place because ClickListener indexes
					// into it. A JSONException keeps the entries parsed before it.
					peopleList.clear();
					try {
						String str = URLDecoder.decode(budyList, "UTF-8");
						JSONArray array = new JSONArray(str);
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							// The key "byddy_type" must match the reply as spelled. Friends only,
							// as on the cached path.
							if (obj.getInt("byddy_type") == 0)
								peopleList.add(new BuddyEntity(obj.getInt("byddy_type"), obj.getString("headimg_url"), obj
									.getInt("account"), obj.getString("nick"), "", 0, obj.getInt("isOnline"), 0, time));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					adapter = new SlectPeopleAdapter(SelectToChatActivity.this, SelectToChatActivity.this, peopleList);
					listView.setAdapter(adapter);
					// The dialog closes after binding even when parsing failed, leaving an empty
					// or partial list.
					progressDialog.dismiss();
				}
			}, filter);
			// asked once the receiver is there, so the reply can't come before it
			SendMessage.sendToServer("", 4);
		}
		// On the fetch path adapter is still null here, so the list stays empty until the receiver
		// binds one.
		listView.setAdapter(adapter);
	}

	/**
	 * Same rule as the search screen: the receiver is not exported on API 33 and up, and is
	 * guarded by the app's broadcast permission below that.
	 */
	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter, "com.sylefen.manager.permission.CHAT_BROADCAST", null);
		}
	}

	/**
	 * Shows each BuddyEntity with head image, nick and a check box whose state mirrors
	 * selectedContacts.
	 */
	static class SlectPeopleAdapter extends BaseAdapter {

		private SelectToChatActivity activity;
		private Context context;
		LayoutInflater inflater;
		private ImageDownloader imageDownloader;
		private List items;

		public SlectPeopleAdapter(SelectToChatActivity activity1, Context context, List items) {
			this.activity = activity1;
			this.context = context;
			this.items = items;
			inflater = LayoutInflater.from(context);
			imageDownloader = new ImageDownloader(context);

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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			convertView = inflater.inflate(R.layout.activity_select_people_item, null);
			ImageView head = (ImageView) convertView.findViewById(R.id.select_people_head);
			TextView name = (TextView) convertView.findViewById(R.id.select_people_name);
			CheckBox select = (CheckBox) convertView.findViewById(R.id.select_people_click);
			BuddyEntity b = (BuddyEntity) items.get(position);

			String headUrl = b.getHeadImgUrl();
			// The head image URL is the server URL plus the stored path.
			imageDownloader.download(ConstValue.serverUrl() + headUrl, head);
			name.setText(b.getNick());
			select.setChecked(activity.selectedContacts.contains(b)); // the row is made anew each time
			// The listener is set after setChecked, so restoring the state does not fire
			// onCheckedChanged and add the entry again.
			select.setOnCheckedChangeListener(new ClickListener(activity, position));

			return convertView;
		}

	}

	/**
	 * Adds the entry on check and removes it on uncheck; List.remove drops only the first matching
	 * entry.
	 */
	static class ClickListener implements CompoundButton.OnCheckedChangeListener {
		private int position;
		private SelectToChatActivity activity;

		ClickListener(SelectToChatActivity activity, int position) {
			this.activity = activity;
			this.position = position;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onCheckedChanged(CompoundButton button, boolean checked) {
			// position refers to the list shown by the adapter
			if (checked) {
				activity.selectedContacts.add(activity.peopleList.get(position));
			} else {
				activity.selectedContacts.remove(activity.peopleList.get(position));
			}
		}

	}

}
