/*
 * Keeps the chat screen's list of recent conversations: a static list of BuddyEntity rows shown
 * through a static BuddyAdapter. init loads saved rows from DBChatHelper and makes sure a notice
 * row (type 5) exists. It then sets the adapter, wires row clicks and registers a receiver for
 * chat broadcasts. Each broadcast updates a row or inserts one at index 1, may save the message to
 * the database, then refreshes the list, recomputes the unread total and re-broadcasts for the tab
 * badge. release must follow init: it unregisters, saves the list and clears it.
 */
package com.sylefen.manager.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sylefen.manager.R;
import com.sylefen.manager.data.DBChatHelper;
import com.sylefen.manager.util.CheckNewMsg;
import com.sylefen.manager.util.TimeHelp;
import com.sylefen.manager.view.SchoDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainChatRecent {

	/**
	 * Static, so updateUnreadCount, the confirm listener and every instance share one list and one
	 * adapter; each init replaces the adapter.
	 */
	public static BuddyAdapter adapter ;
	ListView listView;
	public static List buddies = new ArrayList();
	
	private View view;
	Context context;
	
	/**
	 * The row tapped most recently; the click handler reads its type and fields.
	 */
	BuddyEntity selectedBuddy;
	
	/**
	 * Only keeps the view and context; nothing is wired until init runs.
	 */
	public MainChatRecent(View v, Context context){
		this.context = context;
		this.view = v;
	}

	/**
	 * Sums unread counts over all rows into CheckNewMsg.newMsgCount; rows with 2, 0 and 3 unread
	 * give 5. Each caller here runs it after changing counts, so the stored total matches the
	 * list.
	 */
	protected static void updateUnreadCount(){
		//统计所有会话的未读消息总数
		int total=0;
		for(int i=0; i<buddies.size(); i++){
			total += ((BuddyEntity)buddies.get(i)).getUnreadCount();
		}
		CheckNewMsg.newMsgCount = total;
	
	}
	
	/**
	 * Confirm handler for a rejection dialog: it removes the exact row object it was built with,
	 * not whatever row sits at a position, then refreshes the list.
	 */
	class MyClickListner implements View.OnClickListener {
		private BuddyEntity buddy; // rows may have moved while the dialog was open
		
		public MyClickListner(BuddyEntity b){
			this.buddy = b;
		}
		@Override
		public void onClick(View v) {
   
			buddies.remove(buddy);
			adapter.notifyDataSetChanged();
		}
		
	}
	
	public final void init(){
		listView = (ListView)view.findViewById(R.id.recent_buddy_list);
  
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// A tap first clears that row's unread count and updates the badge, then opens a
			// screen chosen by the row type.
			@Override
			public void onItemClick(AdapterView parent, View view,
					int position, long id) {
				
				// Read from the list view, which is backed by buddies through the adapter.
				selectedBuddy = (BuddyEntity)listView.getItemAtPosition(position);
				
				selectedBuddy.setUnreadCount(0);  //将该用户消息数目设置为0
				
				// Recomputed before the broadcast so its receivers read the new total.
				updateUnreadCount();
				
				//同时将聊天页标签旁的消息数目数字更新
				Intent intent = new Intent();
				intent.setAction("com.sylefen.manager.chatNewActions");
				context.sendBroadcast(intent);
				
	
				
				// Types 0 and 1 open the same ChatActivity with the same extras; only the type
				// extra tells a person from a group.
				if(selectedBuddy.getType() == 0){  //好友
					//进入双人聊天页面	
					Intent twoIntent = new Intent(context, ChatActivity.class);
					twoIntent.putExtra("type", selectedBuddy.getType());
					twoIntent.putExtra("headimgurl", selectedBuddy.getHeadImgUrl());
					twoIntent.putExtra("account", selectedBuddy.getAccount());
					twoIntent.putExtra("nick", selectedBuddy.getNick());
					context.startActivity(twoIntent);
				}
				
				
				else if(selectedBuddy.getType() == 1){ //群聊
					//进入群聊页面
					Intent groupIntent = new Intent(context, ChatActivity.class);
					groupIntent.putExtra("type", selectedBuddy.getType());
					groupIntent.putExtra("headimgurl", selectedBuddy.getHeadImgUrl());
					groupIntent.putExtra("account", selectedBuddy.getAccount());
					groupIntent.putExtra("nick", selectedBuddy.getNick());
					context.startActivity(groupIntent);
				}
				
				else if(selectedBuddy.getType() == 2){ //请求加好友
					//进入界面，让当前用户选择同意或者拒绝
					Intent acceptAddFriendIntent = new Intent(context, FriendAddReqActivity.class);
					// buddies.get(position) is the same row as selectedBuddy, because the adapter
					// is built on this list; the position also travels as BePosition.
					acceptAddFriendIntent.putExtra("userID", Integer.toString(((BuddyEntity)buddies.get(position)).getAccount()));
					acceptAddFriendIntent.putExtra("reqType", 2);
					acceptAddFriendIntent.putExtra("BePosition", position);
					context.startActivity(acceptAddFriendIntent);
				}
				
				
				else if(selectedBuddy.getType() == 3){ //有人申请加入群
					//同意拒绝添加群
					Intent acceptAddFriendIntent = new Intent(context, FriendAddReqActivity.class);
					acceptAddFriendIntent.putExtra("userID", Integer.toString(((BuddyEntity)buddies.get(position)).getAccount()));
					acceptAddFriendIntent.putExtra("reqType", 3);
					// GroupId was stored on the type-3 row when the join request arrived.
					acceptAddFriendIntent.putExtra("GroupId", ((BuddyEntity)buddies.get(position)).getGroupId());
					acceptAddFriendIntent.putExtra("BePosition", position);
					context.startActivity(acceptAddFriendIntent);
				}
				
				else if(selectedBuddy.getType() == 5){ //查看公告
					Intent noticeIntent = new Intent(context, NoticeActivity.class);
					context.startActivity(noticeIntent);
				}
				
				else if(selectedBuddy.getType() == 6){ //拒绝加好友
					// Shows the rejection text built in the receiver; confirming removes this row
					// from the list.
					SchoDialog dialog = new SchoDialog(context, selectedBuddy.getLastMessage()
							);
					dialog.setConfirmListener(new MyClickListner(selectedBuddy));
					dialog.showDialog();
				}
				// Refreshes so the zeroed count shows even when no type branch matched.
				adapter.notifyDataSetChanged();
			}
		});
  
		
		
		// One action per branch of onReceive; broadcasts with other actions never reach the
		// receiver.
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("com.sylefen.dgl.buddylist"); //登陆加载花名册
		intentfilter.addAction("com.sylefen.dgl.commes"); //双人消息
		intentfilter.addAction("com.sylefen.dgl.groupmes"); //群聊天消息
		intentfilter.addAction("com.sylefen.dgl.addFriendRequest"); //有人请求加我为好友
		intentfilter.addAction("com.sylefen.dgl.addFriendSuccess"); //添加好友成功
		intentfilter.addAction("com.sylefen.dgl.addFriendReject"); //拒绝我加他
		intentfilter.addAction("com.sylefen.dgl.createGroupSuccess"); //创建群成功
		intentfilter.addAction("com.sylefen.dgl.addGroupRequest"); //有人申请加入群
		intentfilter.addAction("com.sylefen.dgl.addGroupSuccess"); //加入群成功
		intentfilter.addAction("com.sylefen.dgl.addGroupRejcet"); //拒绝我加他进群
		intentfilter.addAction("com.sylefen.dgl.serverNoticeReply");
		
		receiver = new MyBroadcastReceiver();
		// From Android 13 the receiver is registered as not exported; on older versions only
		// senders holding the named permission can reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			context.registerReceiver(receiver, intentfilter, Context.RECEIVER_NOT_EXPORTED);
		else
			context.registerReceiver(receiver, intentfilter, "com.sylefen.manager.permission.CHAT_BROADCAST", null);
   		
		//获取最近联系人列表
		DBChatHelper helper = new DBChatHelper(context);
	 	// Fills the static list in place from the database; release clears it, so a later init
	 	// starts from stored rows only.
	 	helper.loadBuddies(buddies);
    	
	 	//数据库和List中都不存在公告
	 	if(buddies.size()==0){
	 		// An empty list gets the notice row as its only entry. After this block the list is
	 		// never empty, which the receiver's add(1, ...) calls need: inserting at index 1 of an
	 		// empty list throws IndexOutOfBoundsException.
	 		BuddyEntity notice = new BuddyEntity(5, 
	 				"", 0, "公告", "", 0, 0, 0, "");
			buddies.add(notice);	
	 	}else{
	 		//List中存在公告
	 		boolean exist = false;
	 		for(int i=0; i<buddies.size(); i++){
	    		if(((BuddyEntity)buddies.get(i)).getType()== 5){
	    			exist = true;
	    			break;
	    		}
	    	}
	 		
	 		//要是buddies没有公告， 添加
	 		if(!exist){
		 		BuddyEntity notice1 = new BuddyEntity(5, 
		 				"", 0, "公告", "", 0, 0, 0, "");
				// A missing notice row goes to the top, so later inserts at index 1 land just
				// below it.
				buddies.add(0,notice1);	
	 		}
	 	}
		
		adapter = new BuddyAdapter(context,buddies);
		listView.setAdapter(adapter);
		
 
	}
	
	/**
	 * Created and registered in init, unregistered in release.
	 */
	private MyBroadcastReceiver receiver;
	
	
	/**
	 * Most branches insert a new row at index 1, below the top row. Every branch ends in the
	 * shared tail that refreshes, recounts and re-broadcasts.
	 */
	public class MyBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent){
			if( intent.getAction().equals("com.sylefen.dgl.commes")){
				int sender = intent.getExtras().getInt("sender");
				String time = TimeHelp.formatTime(intent.getExtras().getString("time"));
				// The text arrives URL-encoded; if decoding fails, mes stays empty and the row is
				// still updated.
				String mes = "";
				try {
					mes =URLDecoder.decode(intent.getExtras().getString("message"),"UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				boolean isHeInChat;
				// When a chat with this sender is open, this branch leaves the list and the
				// database unchanged.
				if(ChatActivity.isChatting(0, sender))
					isHeInChat = true;
				else
					isHeInChat = false;
				if(isHeInChat){
 					
 					
				}else{
					//消息数目加1
					boolean have = false;
					for(int i=0; i<buddies.size(); i++){
						// Matches person rows (type 0) only, so a group with the same number is
						// not taken. The first match gets one more unread message, the new time
						// and text, and the message is saved as type-0 history under the sender.
						if(((BuddyEntity)buddies.get(i)).getType()==0 && ((BuddyEntity)buddies.get(i)).getAccount() == sender  ){ ////在最近联系人列表表找到了这个来消息的
							int n = ((BuddyEntity)buddies.get(i)).getUnreadCount();
							((BuddyEntity)buddies.get(i)).setUnreadCount(n+1);
							((BuddyEntity)buddies.get(i)).setTime(time);
							((BuddyEntity)buddies.get(i)).setLastMessage(mes);
							
							DBChatHelper helper = new DBChatHelper(MainChatRecent.this.context);
							List chats = new ArrayList();
							ChatEntity one = new ChatEntity(sender, ((BuddyEntity)buddies.get(i)).getHeadImgUrl(),((BuddyEntity)buddies.get(i)).getNick() , mes, time);
							chats.add(one);
							helper.saveChatHistory(chats, sender, 0); //存入数据库
							have = true;
							break;
						}
					}
					if(!have){ //最近联系人列表没有来消息的那个人
						 
						// The sender has no recent row, so the head image and nick come from
						// MainChatContacts.buddies; a sender missing there adds no row and saves
						// nothing.
						for(int i=0;i<MainChatContacts.buddies.size();i++){
							if( MainChatContacts.buddies.get(i).getType()==0 && MainChatContacts.buddies.get(i).getAccount() == sender ){  
									BuddyEntity bd = new BuddyEntity(0, MainChatContacts.buddies.get(i).getHeadImgUrl(),
 																				MainChatContacts.buddies.get(i).getAccount(),
 																				MainChatContacts.buddies.get(i).getNick(),
 																				mes, 0, 1, 1,time);
									buddies.add(1,bd);
									
 									
 									DBChatHelper helper = new DBChatHelper(MainChatRecent.this.context);
 									List chats = new ArrayList();
 									ChatEntity one = new ChatEntity(sender, MainChatContacts.buddies.get(i).getHeadImgUrl(),
 																			MainChatContacts.buddies.get(i).getNick() , mes, time);
 									chats.add(one);
 									helper.saveChatHistory(chats, sender, 0); //存入数据库
 								 
							}
						}
					}
					adapter.notifyDataSetChanged();
				}
			}else if(intent.getAction().equals("com.sylefen.dgl.groupmes")){
				
				
				int sender = intent.getExtras().getInt("sender");
				String time = TimeHelp.formatTime(intent.getExtras().getString("time"));
				String mess = intent.getExtras().getString("message");
				
				// GroupMes parses the raw message; the group id, not the sender, decides whether
				// the chat is open and which row matches.
				GroupMes mes2 = new GroupMes(mess);
				
				boolean isGroupInChat;
				
				if(ChatActivity.isChatting(1, mes2.getGroupId()))
					isGroupInChat = true;
				else
					isGroupInChat = false;
 
				if(isGroupInChat){
  
					 
				}else{
					boolean have = false;
					//最近联系人列表中找到这个群
					for(int i=0;i<buddies.size();i++){
						// A matching group row shows sender nick, a colon, then content: nick Ann
						// and content hi give Ann:hi.
						if(((BuddyEntity)buddies.get(i)).getType()== 1&& ((BuddyEntity)buddies.get(i)).getAccount() == mes2.getGroupId()){
							int n = ((BuddyEntity)buddies.get(i)).getUnreadCount()+1;
							((BuddyEntity)buddies.get(i)).setUnreadCount(n);
							((BuddyEntity)buddies.get(i)).setTime(time);
							((BuddyEntity)buddies.get(i)).setLastMessage(mes2.getSenderNick()+":"+mes2.getMsgContent());
							have = true;
							DBChatHelper helper = new DBChatHelper(MainChatRecent.this.context);
							List chats = new ArrayList();
							ChatEntity one = new ChatEntity(sender, mes2.getSenderHeadImgUrl(),mes2.getSenderNick() , mes2.getMsgContent(), time);
							chats.add(one);
							// History is filed under the group id with type 1, while each entry
							// keeps the sender's id, head image and nick.
							helper.saveChatHistory(chats, mes2.getGroupId(), 1); //存入数据库
  
							
						}
					}
					
					if(!have){
						// A group not yet listed gets a new type-1 row named after the group, with
						// an empty head image URL.
						BuddyEntity groupBuddy = new BuddyEntity(1, "",mes2.getGroupId(),mes2.getGroupName()
								,mes2.getSenderNick()+":"+mes2.getMsgContent(), 0, 0 , 1,time);
						buddies.add(1,groupBuddy);

						DBChatHelper helper = new DBChatHelper(MainChatRecent.this.context);
						List chats = new ArrayList();
						ChatEntity one = new ChatEntity(sender, mes2.getSenderHeadImgUrl(),mes2.getSenderNick() , mes2.getMsgContent(), time);
						chats.add(one);
						helper.saveChatHistory(chats, mes2.getGroupId(), 1); //存入数据库
					 }
				}
				
				 
				
			}else if( intent.getAction().equals("com.sylefen.dgl.addFriendRequest")  ){
				//直接在聊天页面添加好友申请
				String addFriend = intent.getExtras().getString("addFriendRequest");
				String time = intent.getExtras().getString("time");
				// User parses the request payload; the type-2 row opens FriendAddReqActivity with
				// reqType 2 when tapped.
				User user = new User(addFriend);
				BuddyEntity buddy = new BuddyEntity(2, user.getHeadImgUrl(), user.getAccount(), user.getNick(),
						"新朋友"+user.getNick()+"请求您加为好友！", 0, 1,
						1,time);
				 
  				//加入到最近联系人列表中
				buddies.add(1, buddy);
				
 
			}else if(intent.getAction().equals("com.sylefen.dgl.addFriendSuccess")){ //添加好友成功
				
				String addFriendSuccess = intent.getExtras().getString("addFriendSuccess");
				String time = intent.getExtras().getString("time");
				User user = new User(addFriendSuccess);
				BuddyEntity buddy = new BuddyEntity(0, user.getHeadImgUrl(), user.getAccount(), user.getNick(),
						"添加好友"+user.getNick()+"成功！", 0, 1,
						1,time);
				 
				// Inserted as a person row (type 0), so tapping it opens ChatActivity.
				buddies.add(1, buddy);
			
  
			}else if(intent.getAction().equals("com.sylefen.dgl.addFriendReject")
					|| intent.getAction().equals("com.sylefen.dgl.addGroupRejcet")){ //拒绝加好友, 拒绝加群
				
				// The extras key is the action without the com.sylefen.dgl. prefix:
				// addFriendReject reads extra addFriendReject, and addGroupRejcet reads
				// addGroupRejcet.
				String addFriendReject = intent.getExtras().getString(intent.getAction().substring("com.sylefen.dgl.".length()));
				String time = intent.getExtras().getString("time");
				
				User user = null;
   				String reason = null;
				// The payload is a JSON object with reason and userinfo; a parse failure leaves
				// user or reason null, and then no row is added.
				try {
					JSONObject obj = new JSONObject(addFriendReject);
					reason = obj.getString("reason");
					user = new User(obj.getString("userinfo"));
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				if(user!= null && reason!=null){
					
					// Type-6 rows open a dialog when tapped, and its confirm button removes them.
					BuddyEntity buddy = new BuddyEntity( 6,user.getHeadImgUrl(), user.getAccount(), user.getNick(),
							user.getNick()+"拒绝了你的请求："+reason, 0, 1,
							1,time);
					 
 
					buddies.add(1, buddy);
					
 
				}

  
			}else if(intent.getAction().equals("com.sylefen.dgl.createGroupSuccess")){ //创建群成功
				String createGroupSuccess = intent.getExtras().getString("createGroupSuccess");
				String time = intent.getExtras().getString("time");
				
				
				// Built straight from the payload string; markAsGroup runs before the count, time
				// and text are set.
				BuddyEntity buddy = new BuddyEntity(createGroupSuccess);
				buddy.markAsGroup();
				buddy.setUnreadCount(1);
				buddy.setTime(time);
				buddy.setLastMessage("你已创建群！");
				buddies.add(1, buddy);
				
 
			}else if( intent.getAction().equals("com.sylefen.dgl.addGroupRequest")   ){
				 
				//申请加群
				String addGroup = intent.getExtras().getString("addGroupRequest");
				String time = intent.getExtras().getString("time");
				try {
					// The payload is URL-encoded JSON. The row carries the applicant's account,
					// head image and nick, and setGroupId records the group. A missing key or bad
					// encoding is caught and adds no row.
					String gp = URLDecoder.decode(addGroup,"UTF-8");
					 
					JSONObject jsonObj = new JSONObject(gp);
					
					BuddyEntity buddy2 = new BuddyEntity(3,jsonObj.getString("headimg_url")
							, jsonObj.getInt("account") ,jsonObj.getString("nick") ,
							jsonObj.getString("nick") +"申请加入群:"+jsonObj.getString("GroupName"),0,
							1, 1,time);
					buddy2.setGroupId(jsonObj.getInt("GroupId"));
					buddies.add( 1 , buddy2);
					
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}else if( intent.getAction().equals("com.sylefen.dgl.addGroupSuccess")){
				//成功加群
				String addGroupSuccess = intent.getExtras().getString("addGroupSuccess");
				String time = intent.getExtras().getString("time");
				
	
				// Built from the payload; the row's nick serves as the group name in the text.
				BuddyEntity buddy = new BuddyEntity(addGroupSuccess);
				buddy.setUnreadCount(1);
				buddy.setTime(time);
				buddy.setLastMessage("加入了群："+buddy.getNick());
				buddies.add(1, buddy);
 
				
			}else if(intent.getAction().equals( "com.sylefen.dgl.serverNoticeReply") ){
				handleServerNotice(intent);
			}
			// Runs after every branch, including the open-chat ones that changed nothing.
			adapter.notifyDataSetChanged();
			updateUnreadCount(); // the chat tab's count follows arrivals too
			context.sendBroadcast(new Intent("com.sylefen.manager.chatNewActions"));
			
		}
	}
	
	/**
	 * Decodes a URL-encoded JSON array of notices, saves them all, then copies the last element's
	 * content and the element count onto the notice row. With 3 elements, noticeCount becomes 3
	 * and the text comes from element 2; an empty array changes nothing.
	 */
	private void handleServerNotice(Intent intent){
		String noticeContent = intent.getExtras().getString("serverNoticeReply");
		String time = intent.getExtras().getString("time");
		try{
			noticeContent = URLDecoder.decode(noticeContent, "UTF-8");
			JSONArray array = new JSONArray(noticeContent);
			if(array.length()>0){
				List notices = new ArrayList();
				//保存的是全部公告
				for(int i=0; i<array.length(); i++){
					JSONObject o = array.getJSONObject(i);
					ServerNoticeMsg msg = new ServerNoticeMsg(o.getInt("noticeId") ,o.getString("time"),
							o.getString("noticeContent"));
					notices.add(msg);
				}
				DBChatHelper helper = new DBChatHelper(context);
				helper.saveNotices(notices);
				
				JSONObject newNoticeObj = array.getJSONObject(array.length()-1);//一定不为null
				 
				BuddyEntity notice = null; 
				// Finds the first type-5 row, which init places in the list.
				for(int i=0; i<buddies.size(); i++){
		    		if(((BuddyEntity)buddies.get(i)).getType()== 5){
		    			notice = (BuddyEntity)buddies.get(i);
		    			break;
		    		}
		    	}
				//更新最新的一条字段 
		    	notice.setTime(time);
				notice.setLastMessage(newNoticeObj.getString("noticeContent"));	
				notice.setNoticeCount(array.length());
				
				adapter.notifyDataSetChanged();
			}
			 
		}catch(JSONException e){
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Sent after every reply, whether or not it parsed.
		SendMessage.sendToServer("", 12);
	}
	
	//把本地最新的公告ID发给服务器，请求公告
	public final void requestNotices(){
		// Sends nothing unless a notice row exists; otherwise it sends exactly once, with
		// channelId 2 and the id from getLastNoticeId.
		for(int i=0; i<buddies.size(); i++){
    		if(((BuddyEntity)buddies.get(i)).getType()== 5){
    			int noticeID = new DBChatHelper(context).getLastNoticeId();
    			JsonMap map = new JsonMap();
    			map.putValue("channelId", "2");
    			map.putValue("noticeId", noticeID);
    			SendMessage.sendToServer(map.toString(), 27);
    			break;
    		}

    	}

		
	}
	
	/**
	 * Undoes init: unregisters, writes the list to the database, then clears the shared list.
	 * Saving must come before clear, or an empty list would be stored.
	 */
	public final void release(){
		context.unregisterReceiver(receiver);
		new DBChatHelper(context).saveBuddies(buddies); //存最近联系人列表
		buddies.clear();
	}

}
