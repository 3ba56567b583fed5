/*
 * Accepts loopback connections on a daemon thread and serves each socket on its own daemon thread.
 * Every parsed line is handled while holding the server's lock, so the in-memory tables and the
 * online map change one line at a time. A login (type 6) binds the socket to an account. That
 * account's next line flushes its queued replies before deliver() starts writing to the socket
 * directly. A socket that closes is dropped from the online map only if it is still that account's
 * newest socket.
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's chat server (the real one can't be had): TCP, one JSON object per line,
 * {type, sender, receiver, content, sendTime} with content and sendTime URL-encoded. It keeps users
 * (the HTTP stand-in's users.json, plus the chat profile in data/chat.json), friendships, groups
 * and notices in memory, takes the newest socket per account as the online one, and relays chats,
 * friend and group requests and their answers; what is sent to an offline user (or before the
 * client's first line after its login) waits until it can be delivered.
 * Payloads relayed from a client are passed on as they came, encoded once more.
 * Run: java -cp ... stub.ChatServer [httpPort] [chatPort] starts both stand-ins.
 */
public class ChatServer {

	private final Gson gson = new Gson();
	private final ServerSocket serverSocket;
	private final List<Map<String, String>> users;
	private final Map<String, Map<String, String>> chatUsers = new HashMap<String, Map<String, String>>();
	private final Set<String> friends = new LinkedHashSet<String>(); // "a,b" with a < b
	private final Map<Integer, Group> groups = new LinkedHashMap<Integer, Group>();
	private final List<Map<String, String>> notices = new ArrayList<Map<String, String>>();
	private final Map<Integer, Conn> online = new HashMap<Integer, Conn>();
	private final Map<Integer, List<String>> pending = new HashMap<Integer, List<String>>();
	private int nextGroupId = 101;

	static class Group {
		int id, creator;
		String name, info, word;
		Set<Integer> members = new LinkedHashSet<Integer>();
	}

	class Conn {
		final Socket socket;
		final PrintWriter out;
		int account;
		boolean ready; // the client reads replies only from its first line after the login

		Conn(Socket socket) throws IOException {
			this.socket = socket;
			out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
		}
	}

	public ChatServer(StubServer http, int port) throws Exception {
		users = http.rows("users.json");
		for (Map<String, String> row : http.rows("chat.json")) {
			String kind = row.get("kind");
			if (kind.equals("user")) {
				chatUsers.put(row.get("id"), row);
			} else if (kind.equals("friend")) {
				befriend(Integer.parseInt(row.get("a")), Integer.parseInt(row.get("b")));
			} else if (kind.equals("notice")) {
				notices.add(row);
			} else if (kind.equals("group")) {
				Group g = new Group();
				g.id = Integer.parseInt(row.get("id"));
				g.name = row.get("name");
				g.info = row.get("info");
				g.word = row.get("word");
				g.creator = Integer.parseInt(row.get("creator"));
				for (String m : row.get("members").split(",")) {
					g.members.add(Integer.parseInt(m));
				}
				groups.put(g.id, g);
				nextGroupId = Math.max(nextGroupId, g.id + 1);
			}
		}
		serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread accept = new Thread("chat-accept") {
			public void run() {
				try {
					while (true) {
						final Socket s = serverSocket.accept();
						Thread conn = new Thread("chat-conn") {
							public void run() {
								serve(s);
							}
						};
						conn.setDaemon(true);
						conn.start();
					}
				} catch (IOException closed) {
				}
			}
		};
		accept.setDaemon(true);
		accept.start();
	}

	public int port() {
		return serverSocket.getLocalPort();
	}

	public void stop() throws IOException {
		serverSocket.close();
		synchronized (this) {
			for (Conn c : online.values()) {
				c.socket.close();
			}
		}
	}

	private void serve(Socket s) {
		Conn conn = null;
		try {
			conn = new Conn(s);
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			String line;
			while ((line = in.readLine()) != null) {
				try {
					JsonObject m = JsonParser.parseString(line).getAsJsonObject();
					synchronized (this) {
						handle(conn, m.get("type").getAsInt(), m.get("receiver").getAsInt(),
								m.get("content").getAsString(), m.get("sendTime").getAsString());
					}
				} catch (RuntimeException e) { // a bad line, or an unknown group: nothing to do
					System.out.println("chat stand-in: ignored " + line + ": " + e);
				}
			}
		} catch (Exception e) {
			System.out.println("chat stand-in: connection ended: " + e);
		} finally {
			synchronized (this) {
				if (conn != null && online.get(conn.account) == conn) {
					online.remove(conn.account);
				}
			}
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	/** raw = the content as the client sent it, E(payload). */
	private void handle(Conn conn, int type, int receiver, String raw, String rawTime) throws Exception {
		String p = D(raw);
		int me = conn.account;
		if (type == 6) {
			Map<String, Object> user = user(Integer.parseInt(p.trim()));
			if (user == null) {
				conn.out.println(line(1, 0, 0, E(""), now()));
				return;
			}
			conn.account = (Integer) user.get("account");
			online.put(conn.account, conn); // the newest socket wins
			conn.out.println(line(0, 0, conn.account, E(E(gson.toJson(user))), now()));
			return;
		}
		if (!conn.ready) {
			conn.ready = true;
			List<String> queued = pending.remove(me);
			if (queued != null) {
				for (String l : queued) {
					conn.out.println(l);
				}
			}
		}
		JsonObject o = null; // the payload, where it is a JSON object
		if (p.startsWith("{") && type != 2) {
			o = JsonParser.parseString(p).getAsJsonObject();
		}
		switch (type) {
		case 2: // chat, friend request, join request: relayed as they came
		case 9:
		case 20:
			deliver(receiver, line(type, me, receiver, E(raw), rawTime));
			break;
		case 3:
			Group g = groups.get(o.get("groupId").getAsInt());
			for (int member : g.members) {
				if (member != me) {
					deliver(member, line(3, me, g.id, E(raw), rawTime));
				}
			}
			break;
		case 4:
			deliver(me, line(5, 0, me, E(E(gson.toJson(buddies(me)))), now()));
			break;
		case 7:
		case 18:
			String q = o.get("nick").getAsString();
			List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
			if (type == 7) {
				for (Map<String, String> u : users) {
					if (u.get("name").contains(q)) {
						found.add(entry("account", Integer.parseInt(u.get("id")), "headimg_url", u.get("headurl"), "nick", u.get("name")));
					}
				}
			} else {
				for (Group each : groups.values()) {
					if (each.name.contains(q)) {
						found.add(entry("account", each.id, "headimg_url", "", "nick", each.name, "creatorid", each.creator));
					}
				}
			}
			deliver(me, line(type + 1, 0, me, E(E(gson.toJson(found))), now()));
			break;
		case 10: // me answers receiver's friend request
			if (o.get("result").getAsString().equals("yes")) {
				befriend(me, receiver);
				deliver(receiver, line(14, me, receiver, E(E(gson.toJson(user(me)))), now()));
				deliver(me, line(14, receiver, me, E(E(gson.toJson(user(receiver)))), now()));
				deliver(receiver, line(5, 0, receiver, E(E(gson.toJson(buddies(receiver)))), now()));
				deliver(me, line(5, 0, me, E(E(gson.toJson(buddies(me)))), now()));
			} else {
				deliver(receiver, line(15, me, receiver, E(rejection(o, me)), now()));
			}
			break;
		case 11:
			friends.remove(pair(me, Integer.parseInt(p.trim())));
			break;
		case 16:
			Group created = new Group();
			created.id = nextGroupId++;
			created.name = o.get("groupName").getAsString();
			created.info = o.get("groupInfo").getAsString();
			created.word = "";
			created.creator = me;
			created.members.add(me);
			for (JsonElement member : JsonParser.parseString(o.get("groupList").getAsString()).getAsJsonArray()) {
				created.members.add(member.getAsJsonObject().get("userid").getAsInt());
			}
			groups.put(created.id, created);
			for (int member : created.members) {
				deliver(member, line(member == me ? 17 : 22, me, member, E(E(gson.toJson(groupJson(created)))), now()));
			}
			break;
		case 21: // me, the owner, answers receiver's join request
			Group joined = groups.get(o.get("GroupId").getAsInt());
			if (o.get("result").getAsString().equals("yes")) {
				joined.members.add(receiver);
				deliver(receiver, line(22, me, receiver, E(E(gson.toJson(groupJson(joined)))), now()));
			} else {
				deliver(receiver, line(23, me, receiver, E(rejection(o, me)), now()));
			}
			break;
		case 24:
			Group info = groups.get(o.get("GroupId").getAsInt());
			List<Map<String, Object>> members = new ArrayList<Map<String, Object>>();
			for (int member : info.members) {
				Map<String, Object> u = user(member);
				members.add(entry("nick", u.get("nick"), "account", member, "headimg_url", u.get("headimg_url")));
			}
			Map<String, Object> reply = entry("userilist", E(gson.toJson(members)), "nick", E(info.name), "groupinfo", E(info.info));
			deliver(me, line(25, 0, me, E(gson.toJson(reply)), now()));
			break;
		case 26:
			groups.get(o.get("GroupId").getAsInt()).members.remove(o.get("userid").getAsInt());
			break;
		case 27:
			int after = o.get("noticeId").getAsInt();
			List<Map<String, Object>> newer = new ArrayList<Map<String, Object>>();
			for (Map<String, String> n : notices) {
				if (Integer.parseInt(n.get("id")) > after) {
					newer.add(entry("noticeId", Integer.parseInt(n.get("id")), "time", n.get("time"), "noticeContent", n.get("content")));
				}
			}
			deliver(me, line(28, 0, me, E(E(gson.toJson(newer))), now()));
			break;
		default: // 12 (notices received) and anything else: no reply
			break;
		}
	}

	/** Friends (type 0) and the groups I am in (type 1), without me. */
	private List<Map<String, Object>> buddies(int me) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, String> u : users) {
			int id = Integer.parseInt(u.get("id"));
			if (id != me && friends.contains(pair(me, id))) {
				String word = word(u.get("id"));
				list.add(entry("byddy_type", 0, "headimg_url", u.get("headurl"), "account", id, "nick", u.get("name"),
						"isOnline", online.containsKey(id) ? 1 : 0, "first_word", initial(word), "word", word));
			}
		}
		for (Group g : groups.values()) {
			if (g.members.contains(me)) {
				list.add(entry("byddy_type", 1, "headimg_url", "", "account", g.id, "nick", g.name, "isOnline", 0,
						"first_word", initial(g.word), "word", g.word));
			}
		}
		return list;
	}

	/** The 11-key profile of the chat client's User, or null for an unknown id. */
	private Map<String, Object> user(int id) {
		Map<String, String> u = FootPrintActions.user(users, Integer.toString(id));
		return u == null ? null : entry("account", id, "nick", u.get("name"), "headimg_url", u.get("headurl"),
				"username", str(u.get("username")), "phone", str(u.get("username")), "sex", str(u.get("sex")), "email", "",
				"company", str(u.get("company")), "department", "", "job", "", "channelid", 2);
	}

	/** Payload of 15 and 23: {"reason", "userinfo": E(profile of who said no)}. */
	private String rejection(JsonObject answer, int me) throws IOException {
		return gson.toJson(entry("reason", answer.get("reason").getAsString(), "userinfo", E(gson.toJson(user(me)))));
	}

	private Map<String, Object> groupJson(Group g) {
		return entry("account", g.id, "nick", g.name, "headimg_url", "");
	}

	private void befriend(int a, int b) {
		friends.add(pair(a, b));
	}

	private static String pair(int a, int b) {
		return Math.min(a, b) + "," + Math.max(a, b);
	}

	private String word(String id) {
		return chatUsers.containsKey(id) ? str(chatUsers.get(id).get("word")) : "";
	}

	private static String initial(String word) {
		return word == null || word.isEmpty() ? "#" : word.substring(0, 1).toUpperCase();
	}

	private static String str(String s) {
		return s == null ? "" : s;
	}

	private void deliver(int account, String line) {
		Conn c = online.get(account);
		if (c != null && c.ready) {
			c.out.println(line);
		} else {
			if (!pending.containsKey(account)) {
				pending.put(account, new ArrayList<String>());
			}
			pending.get(account).add(line);
		}
	}

	private String line(int type, int sender, int receiver, String content, String sendTime) {
		return gson.toJson(entry("type", type, "sender", sender, "receiver", receiver, "content", content, "sendTime", sendTime));
	}

	private static String now() throws IOException {
		return E(new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
	}

	private static Map<String, Object> entry(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	static String E(String s) throws IOException {
		return URLEncoder.encode(s, "UTF-8");
	}

	static String D(String s) throws IOException {
		return URLDecoder.decode(s, "UTF-8");
	}

	public static void main(String[] args) throws Exception {
		StubServer http = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		// the chat port of the app's address setting (ConstValue.chatPort) unless given
		ChatServer chat = new ChatServer(http, args.length > 1 ? Integer.parseInt(args[1]) : Integer.getInteger("manager.chat.port", 5469));
		System.out.println("stand-ins: -Dmanager.server=" + http.base() + " -Dmanager.chat.host=127.0.0.1 -Dmanager.chat.port=" + chat.port());
	}
}
