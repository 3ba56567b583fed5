/*
 * Shows a company's course content in a pull-to-refresh list, with a drop-down popup of course
 * categories that filters it. Each server call runs on its own thread, which URL-decodes the JSON
 * reply, turns each item into a map, and then sends a message to uiHandler; the message's what
 * code (1 full or paged load, 2 newer items, 3 category names, 4 one category) picks the UI
 * update. The threads and the handler share the activity's lists and the orderDiy cursor, which is
 * taken from the first or last shown item. onCreate must build the views and progressDialog before
 * the first loadContent, because loadContent and the handler use them.
 */
package com.sylefen.manager.activity;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sylefen.manager.R;
import com.sylefen.manager.adapter.CourseNameListViewAdapter;
import com.sylefen.manager.adapter.ListBlockCustomViewAdapter;
import com.sylefen.manager.service.SendService;
import com.sylefen.manager.util.CheckNetwork;
import com.sylefen.manager.util.MyInfo;
import com.sylefen.manager.util.ToastShow;
import com.sylefen.manager.util.PullListView;
import com.sylefen.manager.view.SchoProgress;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定制模式的 推荐 和 分类查看
 * 
 */
public class CustomCourseActivity extends Activity {
	/**
	 * Last decoded reply, written by the background threads.
	 */
	String contentJson;
	/**
	 * Paging cursor sent as the orderdiy parameter; empty asks the server for the list from its
	 * start.
	 */
	String orderDiy = "";
	View filterButton;
	ImageView arrowIcon;
	TextView selectedCourseText;
	PopupWindow coursePopup;
	SchoProgress progressDialog;
	ListView courseNameListView;
	/**
	 * Items the main list shows. Adapters hold this list itself, so changes appear after
	 * notifyDataSetChanged.
	 */
	List contentItems = new ArrayList();
	private List spareItemsA = new ArrayList();
	private List spareItemsB = new ArrayList();
	private List spareItemsC = new ArrayList();
	private List spareItemsD = new ArrayList();
	private List spareItemsE = new ArrayList();
	List courseNames = new ArrayList();
	/**
	 * Items of the chosen category, refilled by LoadAbilityContentThread and shown by message 4.
	 */
	List abilityContents = new ArrayList();
	/**
	 * Items newer than the first shown item, collected by LoadNewContentThread for message 2.
	 */
	List newContents = new ArrayList();
	/**
	 * Id of the last picked category entry, read by LoadAbilityContentThread when it runs.
	 */
	int abilityId;
	/**
	 * Size of contentItems taken just before a load-more request, so message 1 can tell whether
	 * anything was appended.
	 */
	int loadedCount = 0;
	private View footerView;
	Button loadMoreButton;
	ProgressBar loadingBar;
	PullListView courseListView;
	ListBlockCustomViewAdapter contentAdapter;

	/**
	 * Created with no looper argument, so it runs on the thread that builds the activity (the UI
	 * thread), where the loader threads send their results.
	 */
	Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Reply to LoadContentThread. The obj is "more_content" when the list already had
			// items, and otherwise "all_content" or "show", which build a new adapter.
			case 1:
				progressDialog.dismiss();
				if (msg.obj.toString().equals("more_content")) {
					contentAdapter.notifyDataSetChanged();
					// Example: loadMoreContent recorded 20, and the reply appended nothing, so the
					// size is still 20 and the user is told there is no more; with 30 items the
					// count becomes 30.
					if (loadedCount == contentItems.size()) {
						ToastShow.show(CustomCourseActivity.this, "已没有更多课程！");
					} else {
						loadedCount = contentItems.size();
					}
				} else {
					contentAdapter = new ListBlockCustomViewAdapter(
							CustomCourseActivity.this, contentItems);
					courseListView.setAdapter(contentAdapter);
					courseListView.onRefreshComplete();
					progressDialog.dismiss();
					if (contentItems.size() == 0) {
						// 4 is INVISIBLE: the arrow is hidden but still takes its space.
						arrowIcon.setVisibility(4);
						// nothing to filter: leave without resetting the footer
						return;
					} else {
						// The filter listener is set only once content exists, so before that a
						// tap on the filter bar does nothing.
						filterButton.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								if (coursePopup.isShowing()) {
									coursePopup.dismiss();
									filterButton
											.setBackgroundDrawable(getResources()
													.getDrawable(
															R.drawable.custom_course_dn_bar));
									arrowIcon
											.setBackgroundDrawable(getResources()
													.getDrawable(
															R.drawable.custom_course_up));
								} else {
									coursePopup.showAsDropDown(filterButton, 0,
											0);
									filterButton
											.setBackgroundDrawable(getResources()
													.getDrawable(
															R.drawable.custom_course_up_bar));
									arrowIcon
											.setBackgroundDrawable(getResources()
													.getDrawable(
															R.drawable.custom_course_dn));
								}
							}
						});
					}
				}
				break;
			// Reply to LoadNewContentThread, sent after it has filled newContents.
			case 2:
				if (msg.obj.equals("add_new_content")) {
					int updateCount = newContents.size();
					// Exactly 10 new items replace the whole list instead of being added on top; 3
					// new items before 20 shown give 23 and the toast "已更新3条内容".
					if (newContents.size() == 10) {
						contentItems.clear();
					}
					contentItems.addAll(0, newContents);
					updateCount = newContents.size();
					ToastShow.show(CustomCourseActivity.this, "已更新"
							+ Integer.toString(updateCount) + "条内容");
					refreshAdapter();
					courseListView.onRefreshComplete();
				} else {
					refreshAdapter();
				}
				break;
			// Category names were parsed into courseNames on the loader thread; they are bound to
			// the popup's list here.
			case 3:
				if (msg.obj.equals("get_course_list")) {
					CourseNameListViewAdapter adapter = new CourseNameListViewAdapter(
							CustomCourseActivity.this, courseNames);
					courseListView.setAdapter(contentAdapter);
					courseNameListView.setAdapter(adapter);
				}
				break;
			// Category content has been parsed into abilityContents by a runnable posted earlier,
			// so the popup closes and the list is rebuilt around that list.
			case 4:
				coursePopup.dismiss();
				progressDialog.dismiss();
				setupAdapter(abilityContents);
				break;
			}
			// Every reply except an empty first load returns the footer to its idle state; 8 is
			// GONE, which hides the spinner that loadMoreContent showed.
			loadMoreButton.setClickable(true);
			loadMoreButton.setText("加载更多");
			loadingBar.setVisibility(8);
		}
	};

	/**
	 * mode "1" is the first load, "show" reloads everything (the parse clears the list), and " "
	 * appends a page.
	 */
	void loadContent(String companyId, String mode) {
		progressDialog.show();
		LoadContentThread contentThread = new LoadContentThread(
				this, companyId, mode);
		contentThread.start();
	}

	/**
	 * Copies the known JSON keys into maps under the key names the adapters read; keys missing
	 * from an item are simply absent from its map. Only mode "show" empties the list first; any
	 * other mode appends.
	 */
	public static void parseContentJson(String content, List list, String mode) {
		if (mode.equals("show")) {
			System.out.println("5545436546465");
			list.clear();
		}
		try {
			JSONArray contentArray;
			contentArray = new JSONArray(content);
			for (int i = 0; i < contentArray.length(); i++) {
				JSONObject contentItem = contentArray.getJSONObject(i);
				Map map = new HashMap();
				if (contentItem.has("name")) {
					map.put("moduleTag", contentItem.getString("name"));
				}
				if (contentItem.has("abilityname")) {
					map.put("abilityTag", contentItem.getString("abilityname"));
				}
				if (contentItem.has("title1")) {
					map.put("maintitle", contentItem.getString("title1"));
				}
				if (contentItem.has("title2")) {
					map.put("subtitle", contentItem.getString("title2"));
				}
				if (contentItem.has("content")) {
					map.put("content", contentItem.getString("content"));
				}
				if (contentItem.has("imageUrl")) {
					map.put("extraImgUrl", contentItem.getString("imageUrl"));
				}
				if (contentItem.has("datetime")) {
					map.put("time", contentItem.getString("datetime"));
				}
				if (contentItem.has("orderdiy")) {
					map.put("orderdiy", contentItem.getString("orderdiy"));
				}
				if (contentItem.has("notes")) {
					map.put("note_count", contentItem.getString("notes"));
				}
				if (contentItem.has("favorite")) {
					map.put("favo_count", contentItem.getString("favorite"));
				}
				if (contentItem.has("tableId")) {
					map.put("module_id", contentItem.getString("tableId"));
				}
				if (contentItem.has("url")) {
					map.put("module_content_url", contentItem.getString("url"));
				}
				if (contentItem.has("id")) {
					map.put("module_content_ID", contentItem.getString("id"));
				}
				if (contentItem.has("maximageurl")) {
					map.put("maximageurl", contentItem.getString("maximageurl"));
				}
				if (contentItem.has("videourl")) {
					map.put("videourl", contentItem.getString("videourl"));
				}
				if (contentItem.has("remarks")) {
					map.put("remarks", contentItem.getString("remarks"));
				}
				if (contentItem.has("introduce")) {
					map.put("introduce", contentItem.getString("introduce"));
				}
				if (contentItem.has("companyid")) {
					map.put("companyid", contentItem.getString("companyid"));
				}
				list.add(map);
			}
		} catch (JSONException e) {
			// Items parsed before a bad item stay in the list and the rest are dropped; a reply
			// that is not an array leaves the list as it was, or empty in "show" mode.
			e.printStackTrace();
		}
	}

	public void Back(View view) {
		finish();
	}

	/**
	 * Pull-to-refresh: with no items it does a first load, otherwise it asks only for items newer
	 * than the first shown one and also reloads the category names.
	 */
	protected final void refreshContent() {
		if (new CheckNetwork(this).isConnected()) {
			if (contentItems.size() == 0) {
				orderDiy = "";
				loadContent(Integer.toString(MyInfo.companyId), "1");
			} else {
				// The first item is the newest, so its orderdiy is the cursor for
				// GetNewContent.action.
				String order = (String) ((Map) contentItems.get(0))
						.get("orderdiy");
				orderDiy = order;
				System.out.println("orderdiy+++++" + orderDiy);
				LoadNewContentThread loadNewContentThread = new LoadNewContentThread(
						this, Integer.toString(MyInfo.companyId));
				LoadCourseNamesThread loadCourseNamesThread = new LoadCourseNamesThread(
						this, Integer.toString(MyInfo.companyId));
				loadNewContentThread.start();
				loadCourseNamesThread.start();
			}
		} else {
			// Offline: only the refresh animation is stopped, so the list never changes.
			courseListView.onRefreshComplete();
		}
	}

	/**
	 * A synthetic "全部内容" entry comes first, whose id "55" the item click listener treats as
	 * "show everything". An empty array yields no entries at all.
	 */
	public final void parseCourseNames(String str) {
		courseNames.clear();
		try {
			JSONArray contentArray = new JSONArray(str);
			for (int i = 0; i < contentArray.length(); i++) {
				if (i == 0) {
					Map map = new HashMap();
					map.put("moduleTag", "全部内容");
					map.put("id", "55");
					courseNames.add(map);
				}
				{
					System.out.println("i>0");
					JSONObject contentItem = contentArray.getJSONObject(i);
					Map map = new HashMap();
					map.put("moduleTag", contentItem.getString("name"));
					map.put("id", contentItem.getString("id"));
					courseNames.add(map);
				}
			}
		} catch (JSONException e) {
			// A missing name or id ends the parse and keeps the entries added so far.
			e.printStackTrace();
		}
		System.out.println("course_name_list====" + courseNames);
	}

	/**
	 * Shows the progress dialog, which message 4 dismisses.
	 */
	protected final void loadAbilityContent(List list) {
		progressDialog.show();
		LoadAbilityContentThread abilityContentThread = new LoadAbilityContentThread(
				this, list);
		abilityContentThread.start();
	}

	/**
	 * Does nothing offline or with an empty list. The cursor is the last item's orderdiy, and mode
	 * " " makes the parse append the page.
	 */
	protected final void loadMoreContent() {
		if (new CheckNetwork(this).isConnected() && contentItems.size() != 0) {
			loadingBar.setVisibility(0);
			loadMoreButton.setClickable(false);
			loadMoreButton.setText("正在加载...");
			loadedCount = contentItems.size();
			orderDiy = (String) ((Map) contentItems.get(contentItems
					.size() - 1)).get("orderdiy");
			LoadContentThread contentThread = new LoadContentThread(
					this, Integer.toString(MyInfo.companyId), " ");
			contentThread.start();
		}
	}

	/**
	 * The new adapter wraps the given list, so later refreshAdapter calls redraw that list.
	 */
	public final void setupAdapter(List list) {
		contentAdapter = new ListBlockCustomViewAdapter(this, list);
		courseListView.setAdapter(contentAdapter);
	}

	public final void refreshAdapter() {
		contentAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_course);
		filterButton = findViewById(R.id.course_select_box);
		arrowIcon = (ImageView) findViewById(R.id.course_select_btn);
		courseListView = (PullListView) findViewById(R.id.article_listview);
		footerView = LayoutInflater.from(this).inflate(
				R.layout.customcourse_footer, null);
		loadMoreButton = (Button) footerView.findViewById(R.id.loadmore_btn);
		loadingBar = (ProgressBar) footerView
				.findViewById(R.id.loadmore_progress);
		selectedCourseText = (TextView) findViewById(R.id.course_select_text);
		loadMoreButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMoreContent();
			}
		});
		courseListView.setOnRefreshListener(new PullListView.OnRefreshListener() {
			@Override
			public final void onRefresh() {
				refreshContent();
			}
		});
		// The footer is added before any adapter is set; older Android versions reject
		// addFooterView after setAdapter.
		courseListView.addFooterView(footerView);
		View courseContentView = getLayoutInflater().inflate(
				R.layout.custom_course_list, null, false);
		// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
		coursePopup = new PopupWindow(courseContentView, -1, -2, false);
		coursePopup.setFocusable(true);
		coursePopup.setOutsideTouchable(true);
		// A background together with outside touch lets a tap outside the popup dismiss it.
		coursePopup.setBackgroundDrawable(new ColorDrawable(0));
		courseNameListView = (ListView) courseContentView
				.findViewById(R.id.course_list);
		Drawable divider = getResources().getDrawable(R.drawable.list_linediver);
		courseNameListView.setDivider(divider);
		courseNameListView.setDividerHeight(1);
		courseNameListView.setFadingEdgeLength(0);
		courseNameListView.setOnItemClickListener(new CourseItemClickListener(this));
		// Restores the closed look whenever the popup closes, including taps outside it and
		// dismissals by messages 4 and 1.
		coursePopup.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				filterButton.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.custom_course_dn_bar));
				arrowIcon.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.custom_course_up));
			}
		});
		// Started before progressDialog exists; its message 3 does not touch the dialog.
		if (new CheckNetwork(this).isConnected()) {
			new LoadCourseNamesThread(this, Integer.toString(MyInfo.companyId)).start();
		}
		// Must come before loadContent, which calls progressDialog.show().
		progressDialog = SchoProgress.create(this);
		loadContent(Integer.toString(MyInfo.companyId), "1");
	}

	/**
	 * Handles taps in the category popup; position indexes courseNames, so position 0 is the 全部内容
	 * entry.
	 */
	static class CourseItemClickListener implements AdapterView.OnItemClickListener {
		final CustomCourseActivity activity;

		CourseItemClickListener(CustomCourseActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void onItemClick(android.widget.AdapterView<?> parent, View view,
				int position, long rowId) {
			// The id string comes from the server or the entry 55; a non-numeric id throws
			// NumberFormatException here.
			int id = Integer.valueOf(((String)((Map)this.activity.courseNames.get(position)).get("id"))).intValue();
			this.activity.abilityId = id;
			// Any entry with id 55 means all content: the cursor is reset and mode "show" clears
			// contentItems before refilling it.
			if(this.activity.abilityId == 55) {
				this.activity.orderDiy = "";
				this.activity.loadContent(Integer.toString(MyInfo.companyId), "show");
				this.activity.coursePopup.dismiss();
				this.activity.selectedCourseText.setText("全部内容");
			} else {
				// The popup stays open until message 4 closes it.
				this.activity.loadAbilityContent(this.activity.abilityContents);
				Map course = (Map)this.activity.courseNames.get(position);
				String tag = (String)course.get("moduleTag");
				this.activity.selectedCourseText.setText(tag);
			}
		}

	}

	/**
	 * Fetches a page of content after the orderDiy cursor, parses it into contentItems on the UI
	 * thread, and then reports with message 1.
	 */
	static class LoadContentThread extends Thread {
		final CustomCourseActivity activity;
		private String companyId;
		private String loadMode;
		private String messageType;

		public LoadContentThread(CustomCourseActivity activity, String companyId, String loadMode) {

			super();
			messageType = null;
			this.loadMode = null;
			this.activity = activity;
			this.companyId = companyId;
			this.loadMode = loadMode;
		}

		@Override
		public void run() {
			try {
				List list = new ArrayList();
				list.add(new BasicNameValuePair("channelid", "2"));
				list.add(new BasicNameValuePair("companyid", this.companyId));
				list.add(new BasicNameValuePair("orderdiy", this.activity.orderDiy));
				String str = SendService.sendRequest("ContentForMap.action", list);
				// The type is chosen from the list size before the posted parse runs, so it
				// reflects what was shown when the request returned.
				if(this.activity.contentItems.size() > 0) {
					this.messageType = "more_content";
				} else {
					this.messageType = "all_content";
				}

				// A null reply skips parsing, but message 1 is still sent so the dialog and footer
				// are reset.
				if(str != null) {
					final String decoded = URLDecoder.decode(str, "UTF-8");
					// contentItems is shown by the list: change it on the UI thread, before the reply
					this.activity.uiHandler.post(new Runnable() {
						public void run() {
							CustomCourseActivity.parseContentJson(decoded, activity.contentItems, loadMode);
							if (activity.contentAdapter != null) {
								activity.contentAdapter.notifyDataSetChanged();
							}
						}
					});
				}
			} catch(UnsupportedEncodingException exception) {
				exception.printStackTrace();
			}

			Message localMessage = new Message();
			localMessage.obj = this.messageType;
			// "show" replaces the type so that message 1 builds a new adapter instead of only
			// notifying the existing one.
			if(this.loadMode.equals("show")) {
				System.out.println("eeeeeeeeeee");
				localMessage.obj = "show";
			}

			localMessage.what = 1;
			this.activity.uiHandler.sendMessage(localMessage);
		}
	}

	/**
	 * Fetches items newer than the first shown item into newContents and reports with message 2.
	 */
	static class LoadNewContentThread extends Thread {
		final CustomCourseActivity activity;
		private String companyId;

		public LoadNewContentThread(CustomCourseActivity activity, String companyId) {
			super();
			this.activity = activity;
			this.companyId = companyId;
		}

		@Override
		public void run() {
			try {
				// Cleared first so message 2 sees only this reply's items, even when the reply is
				// null.
				this.activity.newContents.clear();
				List list = new ArrayList();
				list.add(new BasicNameValuePair("channelid", "2"));
				list.add(new BasicNameValuePair("companyid", this.companyId));
				System.out.println("orderdiy===" + this.activity.orderDiy);
				list.add(new BasicNameValuePair("orderdiy", this.activity.orderDiy));
				String str = SendService.sendRequest("GetNewContent.action", list);
				System.out.println("str===54587" + str);
				if(str != null) {
					this.activity.contentJson = URLDecoder.decode(str, "UTF-8");
					System.out.println("content===54587" + this.activity.contentJson);
					// Mode " " appends, which is enough because the list was just cleared.
					CustomCourseActivity.parseContentJson(this.activity.contentJson, this.activity.newContents, " ");
				}
			} catch(UnsupportedEncodingException exception) {
				exception.printStackTrace();
			}

			Message localMessage = new Message();
			localMessage.obj = "add_new_content";
			localMessage.what = 2;
			this.activity.uiHandler.sendMessage(localMessage);
		}
	}

	/**
	 * Fetches the category list for the popup and reports with message 3.
	 */
	static class LoadCourseNamesThread extends Thread {
		final CustomCourseActivity activity;
		private String companyId;

		public LoadCourseNamesThread(CustomCourseActivity activity, String companyId) {
			super();

			this.activity = activity;
			this.companyId = companyId;
		}

		@Override
		public void run() {
			try {
				List list = new ArrayList();
				list.add(new BasicNameValuePair("nenglimokuai.channelid", "2"));
				list.add(new BasicNameValuePair("nenglimokuai.companyid", this.companyId));
				String str = SendService.sendRequest("QueryNenglimokuai.action", list);
				if(str != null) {
					str = URLDecoder.decode(str, "UTF-8");
					// Parsed on this thread; message 3 binds the result to the popup.
					this.activity.parseCourseNames(str);
				}
			} catch(UnsupportedEncodingException exception) {
				exception.printStackTrace();
			}

			Message localMessage = new Message();
			localMessage.obj = "get_course_list";
			localMessage.what = 3;
			this.activity.uiHandler.sendMessage(localMessage);
		}
	}

	/**
	 * Fetches the content of the category in abilityId, parses it into abilityList on the UI
	 * thread, and reports with message 4.
	 */
	static class LoadAbilityContentThread extends Thread {
		final CustomCourseActivity activity;
		private List abilityList;

		public LoadAbilityContentThread(CustomCourseActivity activity, List abilityList) {
			super();

			this.activity = activity;
			this.abilityList = abilityList;
		}

		@Override
		public void run() {
			try {
				List list = new ArrayList();
				list.add(new BasicNameValuePair("maincontent.channelid", "2"));
				// abilityId is read when the thread runs, so it is the id set by the click that
				// started the thread unless another click came first.
				list.add(new BasicNameValuePair("maincontent.abilityid", Integer.toString(this.activity.abilityId)));
				list.add(new BasicNameValuePair("maincontent.companyid", Integer.toString(MyInfo.companyId)));
				String str = SendService.sendRequest("QueryContentForNenglimokuai.action", list);
				if(str != null) {
					final String decoded = URLDecoder.decode(str, "UTF-8");
					this.activity.contentJson = decoded;
					System.out.println("content========" + this.activity.contentJson);
					// abilityList may be the list shown: change it on the UI thread, before the reply
					this.activity.uiHandler.post(new Runnable() {
						public void run() {
							// Mode "show" clears abilityList before filling it, so each category
							// starts empty.
							CustomCourseActivity.parseContentJson(decoded, abilityList, "show");
							activity.refreshAdapter();
						}
					});
				}
			} catch(UnsupportedEncodingException exception) {
				exception.printStackTrace();
			}

			Message localMessage = new Message();
			// Carries the requested id; message 4 uses only what.
			localMessage.obj = Integer.valueOf(this.activity.abilityId);
			localMessage.what = 4;
			this.activity.uiHandler.sendMessage(localMessage);
		}
	}
}
