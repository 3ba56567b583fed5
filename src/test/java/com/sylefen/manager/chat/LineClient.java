package com.sylefen.manager.chat;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONObject;

/** A second chat user for tests: a bare socket speaking the chat server's line protocol. */
class LineClient {
	final Socket socket;
	final BufferedReader in;
	final PrintWriter out;
	final String me; // this user's profile JSON, as the login answered it

	LineClient(int port, int account) throws Exception {
		socket = new Socket("127.0.0.1", port);
		socket.setSoTimeout(5000);
		in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
		out = new PrintWriter(socket.getOutputStream(), true);
		send(6, 0, Integer.toString(account));
		me = URLDecoder.decode(next(0), "UTF-8");
		send(4, 0, "");
	}

	void send(int type, int receiver, String payload) throws Exception {
		JSONObject m = new JSONObject().put("type", type).put("sender", 0).put("receiver", receiver)
				.put("content", URLEncoder.encode(payload, "UTF-8")).put("sendTime", "12-16%2010%3A00");
		out.println(m.toString());
	}

	/** The content of the next message of this type (others skipped), decoded as the app's YQMessage does. */
	String next(int type) throws Exception {
		while (true) {
			JSONObject m = new JSONObject(in.readLine());
			if (m.getInt("type") == type) {
				return URLDecoder.decode(m.getString("content"), "UTF-8");
			}
		}
	}
}
