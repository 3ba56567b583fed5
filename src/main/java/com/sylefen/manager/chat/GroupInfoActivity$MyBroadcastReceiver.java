package com.sylefen.manager.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the "getGroupInfoResult" broadcast. It fills the member grid, the group name and the
 * group info in the owning activity.
 */
public class GroupInfoActivity$MyBroadcastReceiver extends BroadcastReceiver {

	final GroupInfoActivity activity;

	public GroupInfoActivity$MyBroadcastReceiver(
			GroupInfoActivity owner) {
		super();
		this.activity = owner;

	}

	private void loadMembers(JSONObject jsonObject) {

		try {

			// The member list arrives under the key "userilist" as a URL-encoded JSON array
			// string.
			String userList = URLDecoder.decode(
					jsonObject.getString("userilist"), "UTF-8");

			JSONArray obj_array = new JSONArray(userList);

			for (int i = 0; i < obj_array.length(); i++) {
				Map map = new HashMap();
				JSONObject obj = obj_array.getJSONObject(i);
				map.put("nick", obj.getString("nick"));
				map.put("account", obj.getString("account"));
				map.put("headimg_url", obj.getString("headimg_url"));
				// Entries are appended to the activity's list, so a second broadcast adds the
				// members again.
				activity.members.add(map);
			}

			GroupInfoActivity$ImageAdapter ciYuanAdapter = new GroupInfoActivity$ImageAdapter(
					activity, activity, activity.members);
			activity.memberGrid.setAdapter(ciYuanAdapter);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public void onReceive(Context context, Intent intent) {

		String result = intent.getStringExtra("getGroupInfoResult");
		JSONObject jsonObject;
		try {
			// The reply JSON holds the member list plus URL-encoded "nick" and "groupinfo".
			jsonObject = new JSONObject(result);

			// ================
			// 载入成员
			// ================

			this.loadMembers(jsonObject);
			// ================
			// 载入名称 信息
			// ================
			activity.nameEdit.setText(URLDecoder.decode(jsonObject.getString("nick")));
			activity.infoEdit.setText(URLDecoder.decode(jsonObject.getString("groupinfo")));
			// If any parse step throws JSONException, the progress dialog stays shown.
			activity.progress.dismiss();

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
