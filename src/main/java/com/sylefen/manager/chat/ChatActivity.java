/*
 * Shows one conversation, with a friend when type is 0 or a group when type is 1, and keeps it in
 * step with incoming broadcasts. onCreate loads stored history, publishes the open conversation in
 * static fields and registers a receiver. The receiver and SendMsg both append through addEntity,
 * which feeds two lists: entities drives the screen and sessionEntities holds only this visit's
 * messages. finish saves sessionEntities, copies the last one into the matching
 * MainChatRecent.buddies row and clears the static fields; onDestroy saves only when the activity
 * goes away without finish.
 */
package com.sylefen.manager.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sylefen.manager.R;
import com.sylefen.manager.activity.ConstValue;
import com.sylefen.manager.activity.UserInfoActivity;
import com.sylefen.manager.data.DBChatHelper;
import com.sylefen.manager.util.TimeHelp;
import com.sylefen.manager.util.WidgetAnim;
import com.sylefen.manager.view.FaceDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class ChatActivity extends Activity {

	/**
	 * Shared by every instance and read through isChatting; set in onCreate and cleared in finish,
	 * with chatActive also cleared in onDestroy, so only one open conversation is tracked at a
	 * time.
	 */
	public static boolean chatActive = false;
	public static int currentAccount = 0;
	public static int currentType = 0; // type==0为好友，type==1为群
	
	/**
	 * Loaded history plus new messages; ChatAdapter holds this same list object, so adding to it
	 * and calling notifyDataSetChanged is what makes rows appear.
	 */
	public List entities = new ArrayList();
	/**
	 * Only messages added since onCreate; only this list is passed to saveChatHistory and used for
	 * the recent-list preview.
	 */
	public List sessionEntities = new ArrayList();
	EditText messageInput;
	ListView messageListView;

	private MyBroadcastReceiver msgReceiver;
	private ChatAdapter adapter;

	private String messageText;
	private int type;
	private TextView titleView;
	private Button actionButton;
	int account;
	String nick;
	String headImgUrl;

	// 是否正在与指定类型和账号的对象聊天
	public static boolean isChatting(int type1, int account1) {
		// Both type and account must match: with friend 5 open, isChatting(1, 5) is false even
		// though the number is the same.
		if (currentType == type1 && currentAccount == account1) {
			return chatActive;
		} else {
			return false;
		}
	}

	public void Back(View source) {
		this.finish();
	}
	
	public void SendMsg(View source) {
		messageText = messageInput.getText().toString();
		if (messageText.equals("")) {
			WidgetAnim.showEmptyHint(this, messageInput);
			return;
		} else {
			messageInput.setText("");
			// The own message is shown at once, before sending, tagged with the logged-in user's
			// id so ChatAdapter draws it on the right.
			ChatEntity entity = new ChatEntity(
					Integer.valueOf(ConstValue.userId), "myheadimgurl",
					"我:", messageText, MyTime.formatNow());
			addEntity(entity);
			if (type == 0) // 发送普通消息
			{
				// Friends get the raw text as message type 2, the code ClientConServerThread turns
				// into the commes broadcast.
				SendMessage.sendToUser(account, messageText, 2);
			} else if (type == 1) // 发送群消息
			{
				// Groups get a GroupMes with the sender's account, nick and head image, sent as
				// JSON with type 3, which maps to the groupmes broadcast.
				GroupMes groupMes = new GroupMes();
				groupMes.setGroupId(account);
				groupMes.setGroupName(nick);
				groupMes.setMsgContent(messageText);
				groupMes.setSender(YQClient.currentUser.getAccount());
				groupMes.setSenderHeadImgUrl(YQClient.currentUser.getHeadImgUrl());
				groupMes.setSenderNick(YQClient.currentUser.getNick());
				SendMessage.sendToUser(account, groupMes.toJson(), 3);
			}

		}

	}

	public void ShowDetail(View v) {
		if (type == 0)// 查看好友信息
		{
			Intent intent = new Intent(ChatActivity.this, UserInfoActivity.class);
			intent.putExtra("userID", Integer.toString(account));
			intent.putExtra("needADDBtn", "no");
			startActivity(intent);
		} else if (type == 1)// 查看群信息
		{
			Intent intent = new Intent(ChatActivity.this,
					GroupInfoActivity.class);
			intent.putExtra("groupId", account);
			// The request code is not checked on return; any RESULT_OK closes this chat in
			// onActivityResult.
			startActivityForResult(intent, 0);
		}

	}

	public static class MyBroadcastReceiver extends BroadcastReceiver {

		final ChatActivity activity;
		
		public MyBroadcastReceiver(ChatActivity activity)
		{
			this.activity = activity;
		}
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.sylefen.dgl.commes")) {
				// 接收普通聊天消息
				String message = "";
				try {
					// Friend text arrives URL-encoded; if decoding throws, message stays empty and
					// is still added when the sender matches.
					message = URLDecoder.decode(intent.getExtras().getString(
							"message"), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				int sender = intent.getExtras().getInt("sender");
				String time = TimeHelp.formatTime(intent.getExtras().getString("time"));
				if (sender == activity.account) {
					ChatEntity entity = new ChatEntity(sender, activity.headImgUrl,
							activity.nick, message, time);
					activity.addEntity(entity);
				}
			}
			else if (intent.getAction().equals("com.sylefen.dgl.groupmes")) {
				// 接收群聊消息
				GroupMes groupMes = new GroupMes(intent.getExtras().getString(
						"message"));
				String time = TimeHelp.formatTime(intent.getExtras().getString("time"));
				if (groupMes.getGroupId() == activity.account) {
					ChatEntity entity = new ChatEntity(groupMes.getSender(),
							groupMes.getSenderHeadImgUrl(), groupMes
									.getSenderNick(), groupMes.getMsgContent(),
							time);
					activity.addEntity(entity);
				}
			}
		}
	}

	public void finish() {
		// Unregistering and saving before super.finish means onDestroy then sees isFinishing()
		// true and skips its own copy, so the receiver is unregistered once.
		this.unregisterReceiver(msgReceiver);
		new DBChatHelper(this).saveChatHistory(sessionEntities, account, type);
		for (int i = 0; i < MainChatRecent.buddies.size(); i++) {
			if (((BuddyEntity) MainChatRecent.buddies.get(i)).getAccount() == account
					&& ((BuddyEntity) MainChatRecent.buddies.get(i)).getType() == type) {
				if (sessionEntities.size() > 0) {
					String message = ((ChatEntity) sessionEntities.get(sessionEntities.size() - 1))
							.getContent();
					String sender = ((ChatEntity) sessionEntities.get(sessionEntities.size() - 1))
							.getNick();
					String sendTime = ((ChatEntity) sessionEntities.get(sessionEntities.size() - 1))
							.getTime();
					// Group previews prefix the sender's nick, so an own message reads as "我:"
					// followed by the text; if no message was added this visit the row keeps its
					// old preview.
					if (this.type == 0) // 为好友
					{
						((BuddyEntity) MainChatRecent.buddies.get(i)).setLastMessage(message);
					} else { // 为群
						((BuddyEntity) MainChatRecent.buddies.get(i)).setLastMessage(sender + message);
					}
					((BuddyEntity) MainChatRecent.buddies.get(i)).setTime(sendTime);
				}
			}
		}
		// The recent list is refreshed before the static state is cleared, after which isChatting
		// reports false.
		MainChatRecent.adapter.notifyDataSetChanged();
		chatActive = false;
		currentAccount = 0;
		currentType = 0;
		super.finish();
	}

	@Override
	protected void onDestroy() {
		if (!isFinishing()) { // gone without finish(), as on rotation
			this.unregisterReceiver(msgReceiver);
			new DBChatHelper(this).saveChatHistory(sessionEntities, account, type);
			chatActive = false; // the recent list counts and stores arrivals again
		}
		super.onDestroy();
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			finish();
		}
	}
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.message_chat);
		
		titleView = (TextView) findViewById(R.id.messagecharactivity_title);
		messageListView = (ListView) findViewById(R.id.messagecharactivity_list_xlistview);
		messageInput = (EditText) findViewById(R.id.messagecharactivity_text_input);
		actionButton = (Button) findViewById(R.id.messagecharactivity_detail_btn);
		// type为0代表好友，为1代表群
		type = getIntent().getIntExtra("type", 0);
		headImgUrl = getIntent().getStringExtra("headimgurl");
		account = getIntent().getIntExtra("account", 0);
		nick = getIntent().getStringExtra("nick");
		titleView.setText(nick);

		// Published before the receiver is registered, so isChatting already reports this
		// conversation.
		chatActive = true;
		currentAccount = account;
		currentType = type;
		new DBChatHelper(this).loadChatHistory(entities, account, type);
		adapter = new ChatAdapter(ChatActivity.this, entities);
		messageListView.setAdapter(adapter);
		messageListView.setSelection(entities.size() + 1);
		// 创建IntentFilter
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.sylefen.dgl.commes"); // 普通聊天消息
		filter.addAction("com.sylefen.dgl.groupmes"); // 群聊消息
		msgReceiver = new MyBroadcastReceiver(ChatActivity.this);

		// 注册广播接收者
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			registerReceiver(msgReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(msgReceiver, filter, "com.sylefen.manager.permission.CHAT_BROADCAST", null);
		if (type == 0)
			actionButton.setBackgroundResource(R.drawable.chat_single_icon);
	}
	
	/**
	 * Called from both sending and receiving; receivers registered without a handler run on the
	 * main thread, so touching the adapter here is on the UI thread.
	 */
	public final void addEntity(ChatEntity entity) {
		entities.add(entity);
		sessionEntities.add(entity);
		adapter.notifyDataSetChanged();
		messageListView.setSelection(entities.size() + 1);
	}

	public void chooseFace(View v){
		FaceDialog faceDialog = new FaceDialog(this, messageInput);
		faceDialog.show();
	}
}
