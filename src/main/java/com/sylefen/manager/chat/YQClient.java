/*
 * Logs a user into the chat server over a plain TCP socket and hands the open connection to a
 * background reader thread. login shows a progress dialog, then a worker thread builds a type-6
 * YQMessage, and connectAndSend writes it as one JSON line and reads one reply line. The outcome
 * goes back through handler, which runs on the thread that built this object, so the activity
 * switch and the dialog dismissal happen there. On success the socket, currentUser and the
 * registered ClientConServerThread remain as shared state that closeSocket later reads.
 */
package com.sylefen.manager.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.sylefen.manager.activity.ConstValue;
import com.sylefen.manager.util.MyInfo;
import com.sylefen.manager.util.ToastShow;
import com.sylefen.manager.view.SchoProgress;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class YQClient {

	Context context;
	/**
	 * Static, so every instance and closeSocket share it; each accepted reply in connectAndSend
	 * replaces it.
	 */
	public static User currentUser;
	/**
	 * Replaced by each connectAndSend call; after an accepted reply the same socket belongs to the
	 * reader thread and stays open.
	 */
	public Socket socket;
	/**
	 * Created only in login; case 0 of handler dismisses it, so a what-0 message must come after
	 * login has set it.
	 */
	SchoProgress progressDialog;

	public YQClient(Context context) {
		this.context = context;
	}

	// what 0: result of login(), what 1: result of sendMyInfoRequest()
	Handler handler = new Handler() {
		// Built with no Looper argument, so it binds to the Looper of the thread that constructs
		// YQClient, which therefore needs one; messages posted from the worker threads are handled
		// there.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Boolean success = (Boolean) msg.obj;
				if (success) {
					context.startActivity(new Intent(context,
							MainChatActivity2.class));
					progressDialog.dismiss();
				} else {
					progressDialog.dismiss();
					ToastShow.show(context, "连接不上服务器，请检查网络！");
				}
				break;
			// The sendMyInfoRequest result arrives here but triggers no action.
			case 1:
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Repeats the login exchange in the background with MyInfo.userId as content; through
	 * connectAndSend it replaces socket and currentUser and, on success, starts and registers
	 * another reader thread, but it reports as what 1 and never touches the dialog.
	 */
	public final void sendMyInfoRequest() {
		new Thread() {
			public void run() {
				YQMessage message = new YQMessage();
				message.setType(6);
				message.setContent(MyInfo.userId);
				boolean success = connectAndSend(message.toJson());
				Message msg = new Message();
				msg.what = 1;
				msg.obj = success;
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Returns true only for reply type 0, with a 5000 ms connect timeout. Other IOExceptions are
	 * printed and give false. Every failed login closes its socket here.
	 */
	public final boolean connectAndSend(String json) {

		boolean isLoginSuccess = true;
		try {
			socket = new Socket();
			try {
				// Only the connect step has the 5000 ms limit; the later readLine blocks until the
				// server sends a line or closes the stream.
				socket.connect(new InetSocketAddress(ConstValue.chatHost(), ConstValue.chatPort()), 5000);
			} catch (SocketTimeoutException e) {
				isLoginSuccess = false;
				socket.close();
				return isLoginSuccess;
			}

			PrintWriter writer = new PrintWriter(socket.getOutputStream());
			writer.println(json);
			// PrintWriter buffers, so without the flush the request might not leave before
			// readLine starts waiting for the reply.
			writer.flush();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					socket.getInputStream()));
			String cont = reader.readLine();
			YQMessage msg = new YQMessage(cont);
			// reply type 0 means the login was accepted
			if (msg.getType() == 0) {
				isLoginSuccess = true;
				currentUser = new User(msg.getContent());
				// The socket is left open and passed to the reader thread, which is registered
				// under the account parsed from the reply content.
				ClientConServerThread clientConServerThread = new ClientConServerThread(
						context, socket);
				clientConServerThread.start();
				ManageClientConServer.putThread(currentUser.getAccount(),
						clientConServerThread);
			} else if (msg.getType() == 1) {
				// Type 1 and any other type are both treated as a rejection.
				isLoginSuccess = false;
				socket.close();
			} else {
				isLoginSuccess = false;
				socket.close();
			}
		} catch (Exception e) {
			// also a null reply line, when the server closes without answering
			e.printStackTrace();
			isLoginSuccess = false;
			try {
				socket.close();
			} catch (IOException e2) {
			}
		}

		return isLoginSuccess;
	}

	/**
	 * Precondition: a login has succeeded, because it looks up the thread by currentUser's account
	 * and closes that thread's socket rather than the socket field of any instance.
	 */
	public static void closeSocket() {
		ClientConServerThread cst = ManageClientConServer
				.getThread(currentUser.getAccount());
		Socket tempSocket = cst.getSocket();
		try {
			tempSocket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The dialog is shown before the worker starts, so it stays visible for the whole connect and
	 * reply wait; userId is sent as its decimal string, e.g. 42 becomes "42".
	 */
	public void login(final int userId) {

		progressDialog = SchoProgress.create(context);
		progressDialog.show();
		
		new Thread() {
			public void run() {

				YQMessage message = new YQMessage();
				message.setType(6);
				message.setContent(Integer.toString(userId));
				
				boolean success = connectAndSend(message.toJson());

				Message msg = new Message();
				msg.what = 0;
				msg.obj = success;
				handler.sendMessage(msg);

			}
		}.start();
	}
}
