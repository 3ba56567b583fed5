/*
 * Wraps content in a YQMessage with type, sender, send time and, for sendToUser, a receiver, then
 * writes its JSON as one line to the current user's socket. The socket comes from
 * ManageClientConServer.getThread(userid). The write runs on a shared single-thread executor, so
 * messages leave in call order. If building the message or opening the stream throws, both methods
 * log it and have a new YQClient send an info request with the connection thread's context.
 */
package com.sylefen.manager.chat;

import java.io.PrintWriter;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SendMessage {

	// one writer thread: sends leave the caller's (UI) thread and keep their order
	private static final ExecutorService writer = Executors.newSingleThreadExecutor();

	public SendMessage() {

	}

	// 将数据发送到服务器
	public static void sendToServer(String msg, int type) {
		// No receiver is set, so the type alone names the request: the chat screens use 4 for the
		// buddy list and 7 or 18 for searches.
		int userid = YQClient.currentUser.getAccount(); // 当前客户的id；
		try {
            YQMessage send = new YQMessage(); //定义要发送的消息句柄；
            send.setType(type);
            send.setSender(userid);
            send.setContent(msg);
            String sendTime = MyTime.formatNow();
            send.setSendTime(sendTime);
            final String j = send.toJson();// 转化为json格式;
            Socket socket = ManageClientConServer.getThread(userid).getSocket();
            // A new PrintWriter wraps the socket stream on each call. PrintWriter does not throw
            // on println, and its error flag is not checked here.
            final PrintWriter output = new PrintWriter(socket.getOutputStream());
            writer.execute(new Runnable() {
                public void run() {
                    output.println(j);
                    output.flush();
                }
            });
        } catch (Exception e) {
            // Any failure is only logged before a new info request, a login on a new socket with
            // the context of the broken one.
            e.printStackTrace();
            YQClient s = new YQClient(ManageClientConServer.getThread(userid).context);
            s.sendMyInfoRequest();
        }
	}

	/**
	 * Returns true once the write is queued, not once it has reached the socket. It returns false
	 * only when building the message or getting the stream throws.
	 */
	public static boolean sendToUser(int toUser, String msg, int type) {
		int userid = YQClient.currentUser.getAccount();
		boolean sendSuccessed = false;
		try {
            YQMessage send = new YQMessage();
            send.setType(type);
            send.setSender(YQClient.currentUser.getAccount());
            send.setReceiver(toUser);
            send.setContent(msg);
            String sendTime = MyTime.formatNow();
            send.setSendTime(sendTime);
            final String j = send.toJson();
            Socket socket = ManageClientConServer.getThread(userid).getSocket();
            final PrintWriter output = new PrintWriter(socket.getOutputStream());
            writer.execute(new Runnable() {
                public void run() {
                    output.println(j);
                    output.flush();
                }
            });
            sendSuccessed = true;
        } catch (Exception e) {
            e.printStackTrace();
            YQClient s = new YQClient(ManageClientConServer.getThread(userid).context);
            s.sendMyInfoRequest();
            sendSuccessed = false;
        }
        return sendSuccessed;
	}
}
