/*
 * Collects a name and description for a new group and sends a create request. The members arrive
 * as a JSON array string in the "groupList" extra. onCreate parses that array into maps of userid,
 * nick and userHeadImgUrl, which ImageAdapter shows in a grid, and keeps the raw string.
 * CreatGroup forwards that raw string unchanged to the server with message code 16, together with
 * the creator's account, the name, the description and a fixed channel id. It then returns
 * RESULT_OK to the caller and finishes. An empty name blocks the request and shows a hint instead.
 */
package com.sylefen.manager.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.sylefen.manager.util.WidgetAnim;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupCreatInfoActivity extends Activity {

	private GridView gridView = null;

	/**
	 * Member maps built once in onCreate, used only for display. The request sends the raw
	 * groupList string, not these maps.
	 */
	private List members = new ArrayList();

	private EditText nameEdit, infoEdit;

	private Button createButton;

	private String groupList;

	public void Back(View v) {
		this.finish();
	}

	/**
	 * Only the name is required; the description may be empty. The name is not trimmed, so a name
	 * of only spaces passes.
	 */
	public void CreatGroup() {
		String s = nameEdit.getText().toString();

		if (s.equals("")) {
			WidgetAnim.showEmptyHint(this, nameEdit);
			nameEdit.setHint("不能为空！");

		} else {
			JsonMap map = new JsonMap();
			map.putValue("creater", YQClient.currentUser.getAccount());
			map.putValue("groupInfo", infoEdit.getText().toString());
			map.putValue("groupName", s);
			map.putValue("channelid", "2");
			// The member list is forwarded exactly as it came in the intent, not rebuilt from
			// members.
			map.putValue("groupList", this.groupList);
			SendMessage.sendToServer(map.toString(), 16);
			// 返回成功
			ToastShow.show(this, "创建群组成功！");

			Intent intent = new Intent(); // 关闭创建页面

			// The result is set before finish() so the caller's onActivityResult receives
			// RESULT_OK. The intent carries no extras.
			setResult(RESULT_OK, intent);

			finish();

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.group_creat_info_activity);

		gridView = (GridView) findViewById(R.id.group_creat_info_gv);
		nameEdit = (EditText) findViewById(R.id.groupname_edti_id);
		infoEdit = (EditText) findViewById(R.id.groupinfo_edti_id);
		createButton = (Button) findViewById(R.id.creat_group_button_id);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

			}
		});

		createButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CreatGroup();
			}
		});

		Intent intent = getIntent();

		this.groupList = intent.getStringExtra("groupList");

		try {
			// 成员名单
			JSONArray obj_array;
			// If an element fails to parse, the maps added before it stay in members, and the grid
			// below still shows them.
			obj_array = new JSONArray(groupList);

			for (int i = 0; i < obj_array.length(); i++) {
				JSONObject obj = obj_array.getJSONObject(i);
				Map map = new HashMap();
				map.put("userid", obj.getInt("userid"));
				map.put("nick", obj.getString("nick"));
				map.put("userHeadImgUrl", obj.getString("userHeadImgUrl"));
				members.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ImageAdapter memberAdapter = new ImageAdapter(this, this, members);
		gridView.setAdapter(memberAdapter);

	}

	/**
	 * Binds one member map per grid cell. The head image URL is ConstValue.serverUrl() followed by
	 * "userHeadImgUrl", and the label is "nick".
	 */
	public static class ImageAdapter extends BaseAdapter {

		LayoutInflater inflater;
		private List items;
		private Context context;
		private FinalBitmap imageLoader;
		final GroupCreatInfoActivity activity;

		public ImageAdapter(GroupCreatInfoActivity owner, Context context, List itms) {
			super();
			this.activity=owner;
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
			// The position doubles as the item id, since the member maps carry no id that the
			// adapter uses.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			View view = inflater.inflate(R.layout.group_member_item, null);

			ImageView imgView = (ImageView) view.findViewById(R.id.group_member_item_img);

			TextView textView = (TextView) view.findViewById(R.id.group_member_item_name);

			imageLoader.display(imgView, ConstValue.serverUrl() + ((Map) items.get(position)).get("userHeadImgUrl"));
			textView.setText((CharSequence) ((Map) items.get(position)).get("nick"));

			return view;
		}
	}
}
