/*
 * Hosts a two-page chat screen: a ViewPager with a recent-conversations page and a contacts page,
 * two tab labels that switch pages, and a cursor image that slides under the active tab. The pager
 * adapter creates the MainChatRecent and MainChatContacts controllers as it instantiates each
 * page. The contacts page is initialized only the first time page 1 is selected. A broadcast
 * receiver rebuilds the shared static contact list from each buddy-list broadcast, then asks the
 * recent page to request notices. After the first layout a type-4 request goes to the server, and
 * finish unregisters the receiver, releases both pages and closes the socket.
 */
package com.sylefen.manager.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylefen.manager.R;
import com.sylefen.manager.util.MyInfo;
import com.sylefen.manager.view.AnimActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主聊天页面的切换
 * 
 */
public class MainChatActivity2 extends AnimActivity {
	ViewPager viewPager; // viewPager
	private List pageViews; // 装载视图的数组
	ImageView cursorImage; // 动画图片
	private TextView recentTab; // 最近联系人页卡
	private TextView contactsTab; // 联系人页卡
	int cursorWidth; // 动画图片宽度
	/**
	 * Left margin in pixels that centres the cursor under the first tab; computed in onCreate from
	 * the screen width.
	 */
	int cursorOffset = 0;// 动画偏移量
	/**
	 * Index of the page the cursor sits under, 0 or 1; the page listener reads it to choose the
	 * animation.
	 */
	int currentPage = 0; // 当前页面
	/**
	 * Set once the contacts page has been initialized, so later selections of page 1 skip
	 * initialize and its receiver registration.
	 */
	boolean contactsLoaded = false; // 联系人列表是否加载
	/**
	 * Both page controllers are assigned in MyPagerAdapter.instantiateItem; the broadcast receiver
	 * and finish use them.
	 */
	MainChatRecent recentPage;
	MainChatContacts contactsPage;

	public void Back(View v) {
		finish();
	}

	/**
	 * 显示对话框
	 */
	public void ShowDialog(View view) {
		new ChatBottomDialog(this).show();
	}

	/**
	 * 关闭Activity
	 */
	public void finish() {
		unregisterReceiver(buddyListReceiver);
		// release on contactsPage unregisters its receiver only if initialize has run, since it
		// checks the receiver for null.
		recentPage.release();
		contactsPage.release();
		YQClient.closeSocket();
		super.finish();
	}

	/**
	 * 初始化
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_chat_2);

		// 初始化滚动条
		cursorImage = (ImageView) findViewById(R.id.chat_tab_cursor);
		cursorWidth = BitmapFactory.decodeResource(getResources(), R.drawable.chat_main_tab_line).getWidth();
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Centres the cursor within the left half of the screen: with a 720 px wide screen and a
		// 120 px cursor image, (360 - 120) / 2 = 120 px offset.
		cursorOffset = (metrics.widthPixels / 2 - cursorWidth) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(cursorOffset, 0);
		cursorImage.setImageMatrix(matrix);

		// 初始化标签按钮
		recentTab = (TextView) findViewById(R.id.tab_recent_conv);
		contactsTab = (TextView) findViewById(R.id.tab_contacts);
		// Each listener carries its tab's page index; a click only moves the pager, and the
		// page-change listener then animates the cursor.
		recentTab.setOnClickListener(new MyOnClickListener(0));
		contactsTab.setOnClickListener(new MyOnClickListener(1));

		// 装入页面
		viewPager = (ViewPager) findViewById(R.id.main_chat_page_container);
		pageViews = new ArrayList();
		LayoutInflater inflater = getLayoutInflater();
		// The order of this list fixes the page indices: 0 is recent conversations and 1 is
		// contacts, matching the tab listeners and the adapter.
		pageViews.add(inflater.inflate(R.layout.main_chat_recent, null));
		pageViews.add(inflater.inflate(R.layout.main_chat_contacts, null));
		viewPager.setAdapter(new MyPagerAdapter(pageViews));
		// Set before the change listener is attached, so the initial selection fires no cursor
		// animation and currentPage stays 0.
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

		// 接收联系人列表刷新广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.sylefen.dgl.buddylist");
		buddyListReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				// The extra is read under the key "budylist", so the sender has to use that exact
				// spelling.
				String buddyListStr = intent.getExtras().getString("budylist");
				String loginTime = intent.getExtras().getString("time");
				System.out.println("content++===----" + buddyListStr);
				// The static list shared with MainChatContacts is emptied before parsing, so a
				// JSON or decoding error leaves only the entries added before the failure.
				MainChatContacts.buddies.clear();
				try {
					// The payload is URL-encoded JSON: an array of objects with account,
					// byddy_type, headimg_url, nick, isOnline, first_word and word fields.
					JSONArray budylistArray = new JSONArray(URLDecoder.decode(buddyListStr, "UTF-8"));
					for (int i = 0; i < budylistArray.length(); i++) {
						JSONObject buddyJson = budylistArray.getJSONObject(i);
						// -----------------------------排除自己------------------
						if (buddyJson.getInt("account") != Integer.valueOf(MyInfo.account)
								.intValue()) {
							MainChatContacts.buddies.add(new BuddyEntity(buddyJson.getInt("byddy_type"),
									buddyJson.getString("headimg_url"), buddyJson.getInt("account"), buddyJson
											.getString("nick"), "", buddyJson.getInt("isOnline"), loginTime,
									buddyJson.getString("first_word"), buddyJson.getString("word")));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// Runs even when parsing failed, so the recent page refreshes against whatever the
				// list now holds.
				recentPage.requestNotices();
			}
		};
		// On API 33 and later the receiver is registered as not exported; on earlier releases
		// senders must instead hold the app's chat-broadcast permission.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			registerReceiver(buddyListReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(buddyListReceiver, intentFilter, "com.sylefen.manager.permission.CHAT_BROADCAST", null);
		// after the first layout, which makes the pages (recentPage) the reply needs
		viewPager.post(new Runnable() {
			public void run() {
				// Asks the server for the buddy list; the reply is expected as the buddy-list
				// broadcast handled above.
				SendMessage.sendToServer("", 4);
			}
		});
	}

	/**
	 * 标签按钮点击事件监听函数
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			viewPager.setCurrentItem(index);
		}
	}

	/**
	 * 页面切换效果控制
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Cursor x position under the second tab, offset + cursor + offset, which is one
		 * half-screen width; with the 120/120 example above this is 360.
		 */
		int startX = cursorOffset * 2 + cursorWidth;

		/**
		 * Plays a 300 ms translation of the cursor that keeps its end position (fill-after), then
		 * records the new page.
		 */
		public final void onPageSelected(int i) { // the new page
			Animation anim = null;
			switch (i) {
				case 0:
					if (currentPage == 1) {
						anim = new TranslateAnimation(startX, 0, 0, 0);
					}
					currentPage = i;
					anim.setFillAfter(true);
					anim.setDuration(300);
					cursorImage.startAnimation(anim);
					break;
				case 1:
					if (currentPage == 0) {
						anim = new TranslateAnimation(cursorOffset, startX, 0, 0);
					}
					currentPage = i;
					anim.setFillAfter(true);
					anim.setDuration(300);
					cursorImage.startAnimation(anim);
					// Contacts setup waits until the tab is first shown; it registers that page's
					// receiver and may ask the server for the list.
					if (!contactsLoaded) {
						// 若联系人页面未被装载，则装载之
						contactsPage.initialize();
						contactsLoaded = true;
					}
					break;
				default:
					break;
			}
		}

		public final void onPageScrolled(int i, float j, int pixels) {
		}

		public final void onPageScrollStateChanged(int i) {
		}
	}

	/**
	 * Serves the two inflated page views and, while instantiating them, builds the controller for
	 * each page.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		public List pages;

		public MyPagerAdapter(List list) {
			this.pages = list;
		}

		@Override
		public final Object instantiateItem(View v, int position) {
			if (position < 3) {
				((ViewPager) v).addView((View) pages.get(position % 3), 0);
			}
			if (position == 0) {
				// recentPage is built and initialized with the ViewPager as its root view;
				// contactsPage is only constructed here and is initialized later, on first
				// selection.
				recentPage = new MainChatRecent(v, MainChatActivity2.this);
				recentPage.init();
			}
			if (position == 1) {
				contactsPage = new MainChatContacts(v, MainChatActivity2.this);
			}
			return pages.get(position % 2);
		}

		@Override
		public final void destroyItem(View v, int position, Object object) {
			((ViewPager) v).removeView((View) pages.get(position));
		}

		@Override
		public final boolean isViewFromObject(View view, Object object) {
			// Pages are identified by their view, because instantiateItem returns the view itself
			// as the key.
			return view == object;
		}

		@Override
		public final int getCount() {
			return pages.size();
		}
	}

	/**
	 * Registered in onCreate and unregistered in finish.
	 */
	private BroadcastReceiver buddyListReceiver;
}
