package com.sylefen.manager.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.sylefen.manager.R;
import com.sylefen.manager.util.ToastShow;
import com.sylefen.manager.view.SchoProgress;

import java.util.ArrayList;
import java.util.List;

/**
 * Read-only group details with a delete-and-quit button. It reuses the group creation layout, so
 * the create button serves as the quit button and the text fields are made unfocusable.
 */
public class GroupInfoActivity extends Activity {

	GridView memberGrid;

	List members = new ArrayList();

	private Button quitButton;

	SchoProgress progress;

	EditText nameEdit, infoEdit;

	private GroupInfoActivity$MyBroadcastReceiver receiver;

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
		nameEdit.setFocusable(false);

		infoEdit.setFocusable(false);

		Intent intent = getIntent();

		// groupId is 0 when the extra is missing.
		groupId = intent.getIntExtra("groupId",
				0);

		progress = SchoProgress.create(this);

		quitButton.setText("删除并退出");

		quitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Type 1 entries are groups. Those with this groupId are dropped from the
				// recent-chat list and then from the contacts list.
				for (int j = 0; j < MainChatRecent.buddies.size(); j++) {
					if (((BuddyEntity) MainChatRecent.buddies.get(j)).getType() == 1
							&& ((BuddyEntity) MainChatRecent.buddies.get(j)).getAccount() == groupId) {

						MainChatRecent.buddies.remove(j--);
						MainChatRecent.adapter.notifyDataSetChanged();

					}
				}

				for (int i = 0; i < MainChatContacts.buddies.size(); i++) {
					if (((BuddyEntity) MainChatContacts.buddies.get(i)).getType() == 1
							&& ((BuddyEntity) MainChatContacts.buddies.get(i)).getAccount() == groupId) {
						// ======删除此群=========

						MainChatContacts.buddies.remove(i--);
						if (MainChatContacts.adapter != null) // the contacts page may never have been opened
							MainChatContacts.adapter.notifyDataSetChanged();

					}
				}

				JsonMap map = new JsonMap();
				map.putValue("userid", YQClient.currentUser
						.getAccount());
				map.putValue("GroupId", groupId);
				// Message type 26 tells the server this user leaves the group.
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
		// The receiver is registered before the request goes out, so the reply cannot arrive
		// unobserved.
		filter.addAction("com.sylefen.dgl.getGroupInfoResult");
		receiver = new GroupInfoActivity$MyBroadcastReceiver(this);
		if (Build.VERSION.SDK_INT >= 33)
			this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			this.registerReceiver(receiver, filter, "com.sylefen.manager.permission.CHAT_BROADCAST", null);

		// The receiver dismisses this once the group info has been applied.
		progress.show();
		JsonMap map = new JsonMap();
		map.putValue("GroupId", groupId);
		// Message type 24 asks the server for this group's info and members.
		SendMessage.sendToServer(map.toString(), 24);

	}
}
