/*
 * Reads the server socket line by line on its own thread and turns each line into an in-app
 * broadcast. Each line is parsed as a YQMessage; its numeric type picks an action string and an
 * extra key, and the content plus send time are attached. Every broadcast is limited to this app's
 * package, so receivers registered here as not exported still get them. The loop runs until
 * something other than a parse failure throws, then the socket is closed and the thread ends.
 */
package com.sylefen.manager.chat;

import android.content.Context;
import android.content.Intent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;

public class ClientConServerThread extends Thread {

	// 该线程需要知道连接到哪个服务器
	private Socket socket;
	Context context; // SendMessage logs in again with it

	public ClientConServerThread(Context context, Socket socket) {
		this.context = context;
		this.socket = socket;
	}

	/**
	 * Gives callers the same socket object this thread reads from.
	 */
	public final Socket getSocket() {
		return socket;
	}

	@Override
	public void run() {
		try {
			// No charset is given, so the platform default decodes the bytes; on Android that is
			// UTF-8.
			BufferedReader br = new BufferedReader(new InputStreamReader(
					socket.getInputStream()));
			while (true) {

				// One message per line; readLine blocks this thread until a full line arrives.
				String json = br.readLine();
				YQMessage mes;
				try {
					// Only an IllegalArgumentException from parsing is caught per line; any other
					// exception leaves the loop through the outer catch.
					mes = new YQMessage(json);
				} catch (IllegalArgumentException e) {
					// a line that can't be decoded is skipped, not the connection
					e.printStackTrace();
					continue;
				}
				Intent intent = new Intent();
				// Setting the package keeps the broadcast inside this app.
				intent.setPackage(context.getPackageName());
				// Types not listed here, such as 4 or 6, fall out of the switch and the line is
				// dropped with no broadcast.
				switch (mes.getType()) {
				// Types 2 and 3 also carry sender and receiver, which ChatActivity reads for
				// friend chats; every other case sends only the content under its own key plus the
				// time.
				case 2:

					// 普通聊天消息

					intent.setAction("com.sylefen.dgl.commes");
					intent.putExtra("message", mes.getContent());
					intent.putExtra("sender", mes.getSender());
					intent.putExtra("receiver", mes.getReceiver());
					intent.putExtra("time", mes.getSendTime());
					context.sendBroadcast(intent);
					break;

				case 3:

					// 群消息

					intent.setAction("com.sylefen.dgl.groupmes");
					intent.putExtra("message", mes.getContent());
					intent.putExtra("sender", mes.getSender());
					intent.putExtra("receiver", mes.getReceiver());
					intent.putExtra("time", mes.getSendTime());
					context.sendBroadcast(intent);
					break;

				case 5:

					// 返回好友列表

					intent.setAction("com.sylefen.dgl.buddylist");
					// Receivers must read this key exactly as "budylist".
					intent.putExtra("budylist", mes.getContent());
					System.out.println("budylist:" + mes.getContent());
					intent.putExtra("time", mes.getSendTime());
					context.sendBroadcast(intent);
					break;

				case 8:

					// 返回搜索到的用户信息

					intent.setAction("com.sylefen.dgl.searchFriendResult");
					intent.putExtra("searchFriendResult", mes.getContent());
					intent.putExtra("time", mes.getSendTime());
					context.sendBroadcast(intent);
					break;

				case 9:

					// 好友请求

					intent.setAction("com.sylefen.dgl.addFriendRequest");
					intent.putExtra("addFriendRequest", mes.getContent());
					intent.putExtra("time", mes.getSendTime());
					context.sendBroadcast(intent);
					break;

				case 10:

					// 通知被请求好友，有新的好友请求

					intent.setAction("com.sylefen.dgl.addFriend");
					intent.putExtra("addfriend", mes.getContent());
					intent.putExtra("time", mes.getSendTime());
					context.sendBroadcast(intent);
					break;

				case 15:

					// 对方拒绝添加好友请求，通知申请者

					intent.setAction("com.sylefen.dgl.addFriendReject");
					intent.putExtra("addFriendReject", mes.getContent());
					intent.putExtra("time", mes.getSendTime());
					context.sendBroadcast(intent);
					break;

				case 17:

					// 创建群成功，通知群创建者

					intent.setAction("com.sylefen.dgl.createGroupSuccess");
					intent.putExtra("createGroupSuccess", mes.getContent());
					intent.putExtra("time", mes.getSendTime());
					context.sendBroadcast(intent);
					break;

				case 14:

					// 确认好友成功，通知好友请求者与被请求者

					intent.setAction("com.sylefen.dgl.addFriendSuccess");
					intent.putExtra("addFriendSuccess", mes.getContent());
					intent.putExtra("time", mes.getSendTime());
					context.sendBroadcast(intent);
					break;

				case 19:

					// 返回搜索到的群信息

					intent.setAction("com.sylefen.dgl.searchGroupResult");
					intent.putExtra("searchGroupResult", mes.getContent());
					intent.putExtra("time", mes.getSendTime());
					context.sendBroadcast(intent);
					break;

				case 20:

					// 加群请求

					intent.setAction("com.sylefen.dgl.addGroupRequest");
					intent.putExtra("addGroupRequest", mes.getContent());
					intent.putExtra("time", mes.getSendTime());
					context.sendBroadcast(intent);
					break;

				case 22:

					// 群主确认加入群成功，通知群主与加群者

					intent.setAction("com.sylefen.dgl.addGroupSuccess");
					intent.putExtra("addGroupSuccess", mes.getContent());
					intent.putExtra("time", mes.getSendTime());
					context.sendBroadcast(intent);
					break;

				case 23:

					// 群主拒绝加入群请求

					intent.setAction("com.sylefen.dgl.addGroupRejcet");
					intent.putExtra("addGroupRejcet", mes.getContent());
					intent.putExtra("time", mes.getSendTime());
					context.sendBroadcast(intent);
					break;

				case 25:

					// 返回群信息

					intent.setAction("com.sylefen.dgl.getGroupInfoResult");
					intent.putExtra("getGroupInfoResult", mes.getContent());
					intent.putExtra("time", mes.getSendTime());
					context.sendBroadcast(intent);
					break;

				case 28:

					// 返回查询服务器通知后的结果

					intent.setAction("com.sylefen.dgl.serverNoticeReply");
					intent.putExtra("serverNoticeReply", mes.getContent());
					intent.putExtra("time", mes.getSendTime());
					context.sendBroadcast(intent);
					break;
				}
			}

		} catch (Exception e) {
			try {
				if (socket != null)
					socket.close();
			} catch (IOException e2) {

			}
		}

	}
}
