/*
 * Runs the chat client end to end against a ChatServer built on the HTTP rule's server. The app is
 * user 1, and LineClient objects speak as users 2 and 3 over sockets. setUp points the chat host
 * and port properties at that server, writes the user id into three static fields and empties the
 * static recent and contact lists, so state left by one test cannot leak into the next. Most tests
 * call login(), which waits for the chat screen the login starts and for its lists to fill. They
 * then drive screens built from started Intents and check both the lists and the lines the other
 * users receive.
 */
package com.sylefen.manager.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sylefen.manager.R;
import com.sylefen.manager.activity.ConstValue;
import com.sylefen.manager.activity.TabManager;
import com.sylefen.manager.activity.UserInfoActivity;
import com.sylefen.manager.data.DBChatHelper;
import com.sylefen.manager.util.MyInfo;

import java.net.ServerSocket;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import com.android.internal.view.menu.ContextMenuBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.ChatServer;
import stub.StubServerRule;

/** The chat against the chat stand-in: the app is user 1 (王小明); users 2 and 3 are LineClients. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	@Rule
	public StubServerRule http = new StubServerRule();
	/**
	 * Port 0 lets the system choose a free port, which is read back through port().
	 */
	ChatServer chat;
	/**
	 * The chat screen opened by login(). Tests that don't log in leave it null.
	 */
	MainChatActivity2 main;

	@Before
	public void setUp() throws Exception {
		chat = new ChatServer(StubServerRule.server(), 0);
		System.setProperty("manager.chat.host", "127.0.0.1");
		System.setProperty("manager.chat.port", Integer.toString(chat.port()));
		MyInfo.userId = MyInfo.account = ConstValue.userId = "1";
		MainChatRecent.buddies.clear();
		MainChatContacts.buddies.clear();
	}

	@After
	public void tearDown() throws Exception {
		// Stops this test's ChatServer so the next test starts a fresh one.
		chat.stop();
	}

	/**
	 * Idles the main looper and returns the callable's value once it is neither null nor
	 * Boolean.FALSE, sleeping 25 ms between tries for up to 600 tries, about 15 s. An Intent or a
	 * true both count as done.
	 */
	static <T> T waitFor(Callable<T> c) throws Exception {
		for (int i = 0; i < 600; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			T v = c.call();
			if (v != null && !Boolean.FALSE.equals(v)) {
				return v;
			}
			Thread.sleep(25);
		}
		throw new AssertionError("timed out");
	}

	/** Logs user 1 in from a screen and opens the chat it leads to, with the buddy list loaded. */
	void login(final Activity from) throws Exception {
		// The first non-null started Intent is the chat screen, and it must be MainChatActivity2.
		Intent chatIntent = waitFor(() -> shadowOf(from).getNextStartedActivity());
		assertEquals(MainChatActivity2.class.getName(), chatIntent.getComponent().getClassName());
		main = Robolectric.buildActivity(MainChatActivity2.class, chatIntent).setup().get();
		// Ready means two contacts, at least one recent row, and the first recent row showing two
		// unread messages. Those are the two notices that the tab badge also counts.
		waitFor(() -> MainChatContacts.buddies.size() == 2 && !MainChatRecent.buddies.isEmpty()
				&& recent(0).getUnreadCount() == 2);
	}

	void login() throws Exception {
		// login(1) is started from a plain Activity, and the overload above waits for what it
		// starts.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		new YQClient(host).login(1);
		login(host);
	}

	static BuddyEntity recent(int i) {
		// Rows of the static recent list, cast to BuddyEntity. In these tests row 0 holds the
		// notices.
		return (BuddyEntity) MainChatRecent.buddies.get(i);
	}

	static String D(String s) throws Exception {
		// Message contents arrive URL-encoded in UTF-8. D turns them back into text for
		// comparison.
		return URLDecoder.decode(s, "UTF-8");
	}

	<T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	<T extends Activity> T clickRecent(int position, Class<T> type) {
		// Clicks a recent row through the ListView's shadow, checks the class of the screen it
		// starts, and builds that screen from the Intent.
		shadowOf((ListView) main.findViewById(R.id.recent_buddy_list)).performItemClick(position);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return open(type, next);
	}

	@Test
	public void loginFromTheChatTabShowsBuddyListAndContacts() throws Exception {
		// The tab host is built with no extras. Clicking the chat tab starts the login, and
		// login(tabs) waits on the tab host's started Intent.
		TabManager tabs = Robolectric.buildActivity(TabManager.class).setup().get();
		tabs.findViewById(R.id.tab_chat).performClick();
		login(tabs);
		assertEquals(1, YQClient.currentUser.getAccount());
		// the tab counts the two new notices
		assertEquals("2", ((TextView) tabs.findViewById(R.id.badge_chat)).getText().toString());
		// Page 1 of the view pager holds the contacts list. Typing one character in the search box
		// filters it at once, leaving one of the two.
		main.viewPager.setCurrentItem(1);
		final ListView contacts = (ListView) main.findViewById(R.id.recent_conv_lstView);
		waitFor(() -> contacts.getAdapter() != null && contacts.getAdapter().getCount() == 2);
		// sorted by first letter: 晨光销售群 (C) before 李丽 (L)
		assertEquals("晨光销售群", ((BuddyEntity) contacts.getAdapter().getItem(0)).getNick());
		((EditText) main.findViewById(R.id.search_edittext)).setText("李");
		assertEquals(1, contacts.getAdapter().getCount());
		assertEquals("李丽", ((BuddyEntity) contacts.getAdapter().getItem(0)).getNick());
		// the menu
		main.ShowDialog(null);
		// The add button in the chat menu dialog opens the friend search screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.messagechatbottom_addbtn).performClick();
		assertEquals(SearchFriendActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loginFailsWhenServerClosesWithoutReply() throws Exception {
		// This socket accepts a single connection and closes it without writing anything, so the
		// login reads nothing back.
		final ServerSocket mute = new ServerSocket(0);
		new Thread(() -> {
			try {
				mute.accept().close();
			} catch (Exception e) {
			}
		}).start();
		// Only the port is changed; the host set in setUp stays.
		System.setProperty("manager.chat.port", Integer.toString(mute.getLocalPort()));
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		new YQClient(host).login(1);
		waitFor(() -> "连接不上服务器，请检查网络！".equals(ShadowToast.getTextOfLatestToast()));
		mute.close();
	}

	@Test
	public void chatBothWaysKeepsHistory() throws Exception {
		login();
		// next(type) gives the content of the next message of that type that this client receives.
		// send(type, receiver, content) sends one.
		LineClient li = new LineClient(chat.port(), 2);
		Intent intent = new Intent().putExtra("type", 0).putExtra("account", 2).putExtra("nick", "李丽")
				.putExtra("headimgurl", "head/2.png");
		final ChatActivity chatScreen = open(ChatActivity.class, intent);
		chatScreen.messageInput.setText("你好，李丽");
		chatScreen.SendMsg(null);
		assertEquals("你好，李丽", D(li.next(2)));
		li.send(2, 1, "收到");
		waitFor(() -> chatScreen.messageListView.getCount() == 2); // the list was told of both
		assertEquals("收到", ((ChatEntity) chatScreen.messageListView.getAdapter().getItem(1)).getContent());
		// The profile built from UserInfoActivity is cast to FriendAddReqActivity to read
		// nameText. For a known friend, its extra request section must be hidden.
		chatScreen.ShowDetail(null);
		final UserInfoActivity profile = open(UserInfoActivity.class, shadowOf(chatScreen).getNextStartedActivity());
		waitFor(() -> "李丽".equals(((FriendAddReqActivity) profile).nameText.getText().toString()));
		assertEquals(View.GONE, profile.findViewById(R.id.friend_req_extra1).getVisibility());
		chatScreen.finish();
		// After finish, a new screen for the same buddy must hold both messages, with the sent one
		// first.
		ChatActivity again = open(ChatActivity.class, intent);
		assertEquals(2, again.entities.size());
		assertEquals("你好，李丽", ((ChatEntity) again.entities.get(0)).getContent());
	}

	@Test
	public void chatGoneWithoutFinishKeepsItsMessagesAndLetsGo() throws Exception {
		login();
		Intent intent = new Intent().putExtra("type", 0).putExtra("account", 2).putExtra("nick", "李丽")
				.putExtra("headimgurl", "head/2.png");
		ActivityController<ChatActivity> rotated = Robolectric.buildActivity(ChatActivity.class, intent).setup();
		rotated.get().messageInput.setText("你好");
		rotated.get().SendMsg(null);
		// Every MyBroadcastReceiver must be unregistered after destroy even without finish. The
		// sent message must still show in a fresh screen.
		rotated.pause().stop().destroy(); // as on rotation: no finish()
		for (org.robolectric.shadows.ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication())
				.getRegisteredReceivers()) {
			assertFalse(w.getBroadcastReceiver() instanceof ChatActivity.MyBroadcastReceiver);
		}
		assertEquals("你好", ((ChatEntity) open(ChatActivity.class, intent).entities.get(0)).getContent());
	}

	@Test
	public void aLineThatCantBeDecodedDoesNotEndTheChat() throws Exception {
		login();
		LineClient li = new LineClient(chat.port(), 2);
		li.out.println(new JSONObject().put("type", 2).put("sender", 0).put("receiver", 1).put("content", "%E5%97%A8")
				.put("sendTime", "100%").toString()); // relayed with its time as it came: no escape after the %
		// A valid message after the bad line must still arrive and add a second recent row
		// carrying its text.
		li.send(2, 1, "在吗");
		waitFor(() -> MainChatRecent.buddies.size() == 2 && "在吗".equals(recent(1).getLastMessage()));
	}

	@Test
	public void groupMessageReachesMembersAndCountsWhenClosed() throws Exception {
		login();
		LineClient li = new LineClient(chat.port(), 2);
		final ChatActivity group = open(ChatActivity.class, new Intent().putExtra("type", 1).putExtra("account", 101)
				.putExtra("nick", "晨光销售群").putExtra("headimgurl", ""));
		group.messageInput.setText("大家好");
		group.SendMsg(null);
		// The type-3 line user 2 receives parses into a GroupMes holding the text and the sender's
		// nickname.
		GroupMes got = new GroupMes(li.next(3));
		assertEquals("大家好", got.getMsgContent());
		assertEquals("王小明", got.getSenderNick());
		GroupMes mes = new GroupMes();
		mes.setGroupId(101);
		mes.setGroupName("晨光销售群");
		mes.setMsgContent("欢迎");
		mes.setSender(2);
		mes.setSenderNick("李丽");
		// A group message to group 101 reaches the open group screen as a second entry, with the
		// sender's nick.
		li.send(3, 101, mes.toJson());
		waitFor(() -> group.entities.size() == 2);
		assertEquals("李丽", ((ChatEntity) group.entities.get(1)).getNick());
		group.finish();
		mes.setMsgContent("开会了");
		// With the screen finished, the same kind of message adds a recent row for group 101
		// instead. It has one unread message, and its last message reads nick, colon, text.
		li.send(3, 101, mes.toJson());
		// not on screen: the group gets a row with one unread message
		waitFor(() -> MainChatRecent.buddies.size() == 2);
		assertEquals(101, recent(1).getAccount());
		assertEquals(1, recent(1).getUnreadCount());
		assertEquals("李丽:开会了", recent(1).getLastMessage());
	}

	@Test
	public void searchAddRejectAndAcceptFriends() throws Exception {
		login();
		// User 3 is online, so the add request reaches it as type 9, and the content parses to
		// user 1.
		LineClient zq = new LineClient(chat.port(), 3);
		final SearchFriendActivity search = open(SearchFriendActivity.class, new Intent());
		((EditText) search.findViewById(R.id.search_edit)).setText("张");
		search.Find(null);
		waitFor(() -> search.resultList.getAdapter() != null);
		assertEquals(1, search.resultList.getAdapter().getCount());
		search.resultList.getAdapter().getView(0, null, search.resultList).findViewById(R.id.search_friend_item_addbtn)
				.performClick();
		assertEquals(1, new User(zq.next(9)).getAccount());
		// A type-10 reply with result no adds a type-6 recent row whose text ends with the reason
		// given.
		zq.send(10, 1, "{\"result\":\"no\",\"reason\":\"不认识\"}");
		waitFor(() -> MainChatRecent.buddies.size() == 2);
		assertEquals(6, recent(1).getType());
		assertEquals("张强拒绝了你的请求：不认识", recent(1).getLastMessage());
		shadowOf((ListView) main.findViewById(R.id.recent_buddy_list)).performItemClick(1);
		Dialog rejection = ShadowDialog.getLatestDialog();
		// While the rejection dialog is open, user 3 sends a type-9 request, which adds a row.
		// Confirming must still remove the rejection row, leaving two rows with the type-2 request
		// at index 1.
		zq.send(9, 1, zq.me);
		waitFor(() -> MainChatRecent.buddies.size() == 3);
		rejection.findViewById(R.id.scho_dialog_confirm).performClick(); // its row has moved down
		assertEquals(2, MainChatRecent.buddies.size());
		assertEquals(2, ((ListView) main.findViewById(R.id.recent_buddy_list)).getCount());
		assertEquals(2, recent(1).getType());
		// The request screen opens from the type-2 row. A second rejection arrives while it is
		// open. Add then sends type 14 to user 3 and contacts grow to 3. The success row sits at
		// index 1, and the new rejection row, of type 6, at index 2.
		FriendAddReqActivity req = clickRecent(1, FriendAddReqActivity.class);
		waitFor(() -> "张强".equals(req.nameText.getText().toString()));
		zq.send(10, 1, "{\"result\":\"no\",\"reason\":\"再想想\"}");
		waitFor(() -> MainChatRecent.buddies.size() == 3); // its row went in above the open request
		req.Add(null);
		assertEquals(1, new User(zq.next(14)).getAccount());
		waitFor(() -> MainChatContacts.buddies.size() == 3);
		assertEquals("添加好友张强成功！", recent(1).getLastMessage());
		assertEquals(3, MainChatRecent.buddies.size());
		assertEquals(6, recent(2).getType());
	}

	@Test
	public void searchWithNoMatchEmptiesTheShownResults() throws Exception {
		login();
		final SearchFriendActivity search = open(SearchFriendActivity.class, new Intent());
		((EditText) search.findViewById(R.id.search_edit)).setText("张");
		search.Find(null);
		waitFor(() -> search.resultList.getAdapter() != null);
		((EditText) search.findViewById(R.id.search_edit)).setText("无此人");
		search.Find(null);
		waitFor(() -> "没有找到此好友！".equals(ShadowToast.getTextOfLatestToast()));
		// A second search with no match must empty the list rather than leave the earlier result
		// showing.
		assertEquals(0, search.resultList.getCount()); // the list was told
	}

	@Test
	public void requestScreenShowsEachLevelsIcon() throws Exception {
		// No login is needed here; the request screen loads user 2 from its userID extra.
		final FriendAddReqActivity req = open(FriendAddReqActivity.class, new Intent().putExtra("userID", "2"));
		waitFor(() -> "李丽".equals(req.nameText.getText().toString()));
		int[] icons = { R.drawable.mine_level_eleven, R.drawable.mine_level_twelve, R.drawable.mine_level_thirteen,
				R.drawable.mine_level_fourteen, R.drawable.mine_level_fifteen, R.drawable.mine_level_sixteen,
				R.drawable.mine_level_seventeen, R.drawable.mine_level_eighteen };
		// Levels 11 to 18 map in order onto icons[level - 11]. For example, level 13 gives index
		// 2, mine_level_thirteen, and the left icon's background must come from that resource.
		for (int level = 11; level <= 18; level++) {
			req.setLevel(level);
			assertEquals("level " + level, icons[level - 11],
					shadowOf(req.findViewById(R.id.level_icon_left_id).getBackground()).getCreatedFromResId());
		}
	}

	@Test
	public void createGroupJoinByRequestAndQuit() throws Exception {
		login();
		LineClient li = new LineClient(chat.port(), 2);
		LineClient zq = new LineClient(chat.port(), 3);
		MainChatContacts.buddies.clear(); // not loaded: the picker asks the server, and offers friends only
		final SelectToChatActivity select = open(SelectToChatActivity.class, new Intent());
		waitFor(() -> select.listView.getAdapter() != null);
		// Of user 1's two contacts, one is a group, so the picker offers one friend.
		assertEquals(1, select.listView.getAdapter().getCount());
		((android.widget.CheckBox) select.listView.getAdapter().getView(0, null, select.listView)
				.findViewById(R.id.select_people_click)).setChecked(true);
		assertTrue(((android.widget.CheckBox) select.listView.getAdapter().getView(0, null, select.listView)
				.findViewById(R.id.select_people_click)).isChecked()); // a row made again keeps its box
		// CreatGroup starts the group form. Submitting it sends type 22 with the group's name to
		// the chosen member, and user 1 gets a row saying the group was created.
		select.CreatGroup(null);
		GroupCreatInfoActivity form = open(GroupCreatInfoActivity.class, shadowOf(select).getNextStartedActivity());
		((EditText) form.findViewById(R.id.groupname_edti_id)).setText("项目群");
		form.findViewById(R.id.creat_group_button_id).performClick();
		assertEquals("项目群", new BuddyEntity(li.next(22)).getNick());
		waitFor(() -> MainChatRecent.buddies.size() == 2);
		// The new group's id is read from its recent row and used in every later message.
		final int groupId = recent(1).getAccount();
		assertEquals("你已创建群！", recent(1).getLastMessage());

		// User 3 asks to join with a type-20 JSON naming the group. Accepting the request sends
		// type 22 to user 3 with that group id.
		zq.send(20, 1, "{\"GroupId\":" + groupId + ",\"GroupName\":\"项目群\",\"headimg_url\":\"head/3.png\",\"account\":3,\"nick\":\"张强\"}");
		waitFor(() -> MainChatRecent.buddies.size() == 3);
		FriendAddReqActivity req = clickRecent(1, FriendAddReqActivity.class);
		req.Add(null);
		assertEquals(groupId, new BuddyEntity(zq.next(22)).getAccount());

		final GroupInfoActivity info = open(GroupInfoActivity.class, new Intent().putExtra("groupId", groupId));
		// Three members are expected: the creator, the chosen friend and the user who joined. The
		// button then quits, and the group's recent row must be gone at once.
		waitFor(() -> info.members.size() == 3);
		info.findViewById(R.id.creat_group_button_id).performClick();
		for (Object b : MainChatRecent.buddies) {
			assertFalse(((BuddyEntity) b).getAccount() == groupId);
		}
		String members = "";
		// The loop asks for the member list as type 24 and reads the type-25 reply, every 50 ms
		// for up to 100 tries. The trailing comma in the match keeps account 1 from also matching
		// accounts such as 10 or 101.
		for (int i = 0; i < 100 && (members.isEmpty() || members.contains("\"account\":1,")); i++) {
			Thread.sleep(50);
			li.send(24, 0, "{\"GroupId\":" + groupId + "}"); // until the quit, sent by another thread, arrived
			members = D(new JSONObject(li.next(25)).getString("userilist"));
		}
		assertFalse(members.contains("\"account\":1,"));
		// Account 3 is matched without a comma so that it is found whether or not it is the last
		// field.
		assertTrue(members.contains("\"account\":3"));
	}

	@Test
	public void quittingAGroupDropsItFromContacts() throws Exception {
		login();
		main.viewPager.setCurrentItem(1);
		final ListView contacts = (ListView) main.findViewById(R.id.recent_conv_lstView);
		waitFor(() -> contacts.getAdapter() != null && contacts.getAdapter().getCount() == 2);
		final GroupInfoActivity info = open(GroupInfoActivity.class, new Intent().putExtra("groupId", 101));
		waitFor(() -> info.members.size() > 0);
		info.findViewById(R.id.creat_group_button_id).performClick();
		// Quitting group 101 must drop it from the contacts list at once, leaving one of the two.
		assertEquals(1, contacts.getAdapter().getCount());
	}

	@Test
	public void sendOnABrokenConnectionLogsInAgainAndStillReceives() throws Exception {
		login();
		LineClient li = new LineClient(chat.port(), 2);
		final ChatActivity chatScreen = open(ChatActivity.class, new Intent().putExtra("type", 0).putExtra("account", 2)
				.putExtra("nick", "李丽").putExtra("headimgurl", "head/2.png"));
		// The socket of user 1's connection thread is closed. Success is then seen as a different
		// thread object registered for account 1.
		final ClientConServerThread broken = ManageClientConServer.getThread(1);
		broken.getSocket().close();
		chatScreen.messageInput.setText("在吗");
		chatScreen.SendMsg(null); // fails, and logs in again
		waitFor(() -> ManageClientConServer.getThread(1) != broken);
		chatScreen.messageInput.setText("在吗？");
		chatScreen.SendMsg(null);
		assertEquals("在吗？", D(li.next(2)));
		li.send(2, 1, "在");
		// Three entries are expected: the failed message, the resent one and the reply.
		waitFor(() -> chatScreen.entities.size() == 3);
	}

	@Test
	public void noticesShowNewestAndNoticeScreenListsLatest20() throws Exception {
		login();
		// The first recent row shows the newest notice from login.
		assertEquals("本周五下午三点全员培训。", recent(0).getLastMessage());
		List<ServerNoticeMsg> more = new ArrayList<ServerNoticeMsg>();
		// Notices 3 to 27 add 25 more to the database. The notice screen shows the latest 20, ids
		// 8 to 27, with 27 last, so it runs from oldest to newest.
		for (int i = 3; i <= 27; i++) {
			more.add(new ServerNoticeMsg(i, "12-16 08:00", "公告" + i));
		}
		new DBChatHelper(main).saveNotices(more);
		NoticeActivity notices = clickRecent(0, NoticeActivity.class);
		ListView list = (ListView) notices.findViewById(R.id.activity_notice_list);
		assertEquals(20, list.getAdapter().getCount());
		assertEquals("公告27", ((ServerNoticeMsg) list.getAdapter().getItem(19)).getNoticeContent());
	}

	@Test
	public void oldChatScreenDeletesFriend() throws Exception {
		login();
		final MainChatActivity old = Robolectric.buildActivity(MainChatActivity.class).setup().get();
		waitFor(() -> old.buddyList.size() == 3); // the notice, then the server's two
		ContextMenuBuilder menu = new ContextMenuBuilder(old);
		// The context menu is built and handled by direct calls for position 1, user 2's row. Item
		// id 2 deletes that friend, leaving two rows.
		old.onCreateContextMenu(menu, old.buddyListView,
				new android.widget.AdapterView.AdapterContextMenuInfo(null, 1, 0));
		assertEquals(2, ((BuddyEntity) old.buddyList.get(1)).getAccount());
		old.onContextItemSelected(menu.findItem(2));
		assertEquals(2, old.buddyListView.getAdapter().getCount());
		LineClient li = new LineClient(chat.port(), 2);
		// Type-5 lines carry user 2's buddy list. The loop asks again with type 4 every 50 ms, up
		// to 100 times, until account 1 is absent.
		String buddies = D(li.next(5));
		for (int i = 0; i < 100 && buddies.contains("\"account\":1,"); i++) {
			Thread.sleep(50);
			li.send(4, 0, ""); // until the delete, sent by another thread, arrived
			buddies = D(li.next(5));
		}
		assertFalse(buddies.contains("\"account\":1,"));
	}

	@Test
	public void oldChatScreenTakesARequestWhenTheServerListIsEmpty() throws Exception {
		MyInfo.userId = MyInfo.account = ConstValue.userId = "3"; // 张强 has no friends or groups
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		new YQClient(host).login(3);
		// Only the start of the next screen is awaited here, not its lists.
		waitFor(() -> shadowOf(host).getNextStartedActivity());
		final MainChatActivity old = Robolectric.buildActivity(MainChatActivity.class).setup().get();
		// progressDialog is static on MainChatActivity. Its closing marks that the server's list
		// has arrived.
		waitFor(() -> !MainChatActivity.progressDialog.isShowing()); // the server's (empty) list came
		LineClient li = new LineClient(chat.port(), 2);
		// User 2 sends a type-9 request with its own user data. The old screen's list then holds a
		// row of type 5 first and the request row second.
		li.send(9, 3, li.me);
		waitFor(() -> old.buddyList.size() == 2);
		assertEquals(5, ((BuddyEntity) old.buddyList.get(0)).getType());
		assertEquals("新朋友李丽请求您加为好友！", ((BuddyEntity) old.buddyList.get(1)).getLastMessage());
	}

	@Test
	public void buddiesSaveForAUserNewToTheDatabase() throws Exception {
		DBChatHelper db = new DBChatHelper(RuntimeEnvironment.getApplication());
		// ConstValue.userId is switched to 3 only after the database has been opened for user 1.
		// Saving must then work for the new user. Loading into the list that was saved must leave
		// exactly one entry, so the saved buddy is not added twice.
		db.getLastNoticeId(); // the database is made, with user 1's tables
		ConstValue.userId = "3";
		List<BuddyEntity> buddies = new ArrayList<BuddyEntity>();
		buddies.add(new BuddyEntity(5, "", 0, "公告", "", 0, 0, 0, ""));
		db.saveBuddies(buddies);
		db.loadBuddies(buddies);
		assertEquals(1, buddies.size());
	}
}
