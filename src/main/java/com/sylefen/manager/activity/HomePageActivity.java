/*
 * Shows a pull-to-refresh list of courses and lets the user switch it to per-module or per-ability
 * lists from a popup, search by keyword and open other screens. On start, the first page comes
 * from the homepage_table cache when it has rows; otherwise a worker thread fetches it. Worker
 * threads report back through uiHandler, which turns each JSON array reply into maps with
 * parseHomeJson, adds them to the target list and binds or redraws the adapter. Paging passes the
 * orderdiy value of the last home row through lastOrderDiy, and a pull refresh sets clearOnLoad so
 * the next parse replaces the rows. The flags usingNetwork, refreshing and clearOnLoad are shared
 * by the loading methods and the handler, and they decide which branch a reply takes.
 */
package com.sylefen.manager.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.sylefen.manager.R;
import com.sylefen.manager.adapter.ListBlockViewHomePageAdapter;
import com.sylefen.manager.data.DBManagerHelper;
import com.sylefen.manager.data.DBNewCourseNumHelper;
import com.sylefen.manager.util.CheckNetwork;
import com.sylefen.manager.util.CheckNewMsg;
import com.sylefen.manager.util.CheckUpdate;
import com.sylefen.manager.util.NewActionsOnRightCorner;
import com.sylefen.manager.util.PullListView;
import com.sylefen.manager.view.ExitBottomDialog;
import com.sylefen.manager.view.ModuleDialog;
import com.sylefen.manager.view.SchoProgress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageActivity extends Activity {
	/**
	 * Static, so refreshList can reach it without an instance; each onCreate overwrites it with
	 * the newest activity's list view.
	 */
	static PullListView pullListView;
	Context activityContext;
	ImageView titleLeftIcon;
	EditText searchInput;
	ImageButton clearButton;
	private View headerView;
	PopupWindow actionPopup;
	View popupHeader;
	View popupFooter;
	View shortBlock1;
	View shortBlock2;
	View shortBlock3;
	View shortBlock4;
	View shortBlock5;
	View shortBlock6;
	View longBlock1;
	View longBlock2;
	View longBlock3;
	View longBlock4;
	View longBlock5;
	View longBlock6;
	View longBlock7;
	View longBlock8;
	View bottomBlock1;
	View bottomBlock2;
	View bottomBlock3;
	View bottomBlock4;
	View bottomBlock5;
	View bottomBlock6;
	ImageButton popupTopButton;
	ImageButton popupBottomButton;
	private Button sortButton;
	View contentPanel;
	View loadingPanel;
	TextView courseCountText;
	TextView secondaryText;
	TextView descriptionText;
	ModuleDialog moduleDialog;
	protected ProgressDialog progressDialog;
	/**
	 * Paging cursor: empty for a first page, otherwise the orderdiy of the last home row, set just
	 * before a LoadContentThread starts.
	 */
	String lastOrderDiy;
	/**
	 * Home rows, one map per course with keys such as maintitle, module_content_ID and orderdiy;
	 * filled by loadHomeCache or parseHomeJson and shown by showHomeList or bindAdapter.
	 */
	List homeItems = new ArrayList();
	List moduleItems1 = new ArrayList();
	List moduleItems2 = new ArrayList();
	List moduleItems3 = new ArrayList();
	List moduleItems4 = new ArrayList();
	List moduleItems5 = new ArrayList();
	List moduleItems6 = new ArrayList();
	List abilityItems1 = new ArrayList();
	List abilityItems2 = new ArrayList();
	List abilityItems3 = new ArrayList();
	List abilityItems4 = new ArrayList();
	List abilityItems5 = new ArrayList();
	List abilityItems6 = new ArrayList();
	List abilityItems7 = new ArrayList();
	List abilityItems8 = new ArrayList();
	List abilityItems9 = new ArrayList();
	List abilityItems10 = new ArrayList();
	List abilityItems11 = new ArrayList();
	List abilityItems12 = new ArrayList();
	List abilityItems13 = new ArrayList();
	List abilityItems14 = new ArrayList();
	/**
	 * New courses to put on top of the home list; only $1's form of the handler reads it.
	 */
	List newItems = new ArrayList();
	/**
	 * Each entry is a one-pair map from an ability id string to its count string, added by the
	 * ability count reply. Lookups scan in order and stop at the first match, so a repeated id
	 * keeps its earliest count.
	 */
	List abilityCourseCounts = new ArrayList();
	/**
	 * Same layout as abilityCourseCounts, keyed by the module's URL parameter instead of an id.
	 */
	List moduleCourseCounts = new ArrayList();
	private View emptyStateView;
	/**
	 * Key for the ability count cache; loadAbilityContent and the ability count reply both read
	 * the value held here when they run, not a value passed with the request.
	 */
	int abilityId;
	private View tipView;
	TextView titleText;
	Button tabButton;
	View titleLeftButton;
	ImageView moreImage;
	private ImageView rightCornerIcon;
	private ExitBottomDialog exitDialog;
	private ListBlockViewHomePageAdapter homeAdapter;
	private DBManagerHelper dbHelper;
	private SQLiteDatabase database;
	/**
	 * True only when the first page had to be fetched because the cache was empty or disabled. The
	 * first-page handler then saves the cache and ends the progress and refresh UI; otherwise it
	 * only displays the items and ends the refresh.
	 */
	private boolean usingNetwork = false;
	/**
	 * onKeyDown reads this to choose between showing exitDialog and closing it.
	 */
	private boolean exitDialogShown = false;
	/**
	 * Set by refreshContent so the next parseHomeJson replaces the list instead of appending to
	 * it. It is reset after one use. A response that fails to parse leaves the list as it was.
	 */
	private boolean clearOnLoad = false;
	/**
	 * Set by refreshContent; while it is true, an empty first page from the network is not
	 * reported with a toast.
	 */
	boolean refreshing = false;
	/**
	 * Created as a field, so it is bound to the main thread's looper. Worker threads send their
	 * results here: home loads with msg.obj holding a JSON array string, module and ability loads
	 * with msg.obj the list to fill and the JSON array string under "content".
	 */
	Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// msg.what picks the case; any other value is ignored.
			switch (msg.what) {
			case ConstValue.LOAD_FIRST_PAGE_CONTENT_END:
				actionPopup.dismiss();
				// usingNetwork comes from loadHomeCache: true means no adapter is bound yet and
				// the progress dialog is showing.
				if (usingNetwork) {
					parseHomeJson(((String) msg.obj), homeItems);
					// After a load that is not a refresh, an empty list skips saveHomeCache, so
					// earlier cached rows survive. During a refresh an empty reply clears the rows
					// and still reaches saveHomeCache, which then empties the table.
					if (homeItems.size() == 0 && !refreshing) {
						Toast.makeText(HomePageActivity.this, "没有最新课程哦", Toast.LENGTH_SHORT)
								.show();
					} else {
						refreshing = false;
						// The footer shows only when more than 15 items are
						// loaded.
						if (homeItems.size() <= 15) {
							pullListView.hideFooter();
						} else {
							pullListView.showFooter();
						}
						// Writes at most the first ten home rows back to homepage_table.
						saveHomeCache();
					}
					// Dismissed for every network first page, empty or not, since loadHomeCache
					// showed it.
					progressDialog.dismiss();
					enableTitleLeft();
					// Nothing is bound yet when the first page came from the server
					bindAdapter(homeItems);
					pullListView.onRefreshComplete();
				} else {
					// The rows came from the cache and were already bound by loadHomeCache. The
					// reply is appended, or replaces them when clearOnLoad is set.
					parseHomeJson(((String) msg.obj), homeItems);
					// With ConstValue.enabledFlag false or an empty list, the adapter and header
					// are not rebuilt here.
					if (homeItems.size() != 0 && ConstValue.enabledFlag) {
						showHomeList();
					}
					// Only a pull refresh brings a first page here
					refreshing = false;
					pullListView.onRefreshComplete();
				}
				break;
			case ConstValue.LOAD_CONTENT_END:
				// The footer follows the size of the page that arrived.
				int homeCount = homeItems.size();
				parseHomeJson(((String) msg.obj), homeItems);
				// Example: with 20 rows before, a page of 10 gives 30 and the footer stays; a page
				// of 0 keeps 20, which shows the toast and hides the footer.
				if (homeItems.size() == homeCount) {
					Toast.makeText(activityContext, "没有最新课程哦", Toast.LENGTH_SHORT)
							.show();
					pullListView.hideFooter();
				} else {
					pullListView.showFooter();
				}
				pullListView.onGetMoreComplete();
				// Redraws through homeAdapter, whichever list it was last built on.
				notifyAdapterChanged();
				break;
			case ConstValue.LOAD_CONTENT_BY_MODULE_END:
				progressDialog.dismiss();
				// msg.obj is the module's own list, so each module keeps its rows apart. Its size
				// before parsing tells a first page (0) from a further one.
				List moduleList = (List) msg.obj;
				int moduleCount = moduleList.size();
				parseHomeJson(msg.getData().getString("content"), moduleList);
				// Example: a first page of 8 rows gives 8 - 0 < 10 and hides the footer; a page of
				// exactly 10 shows it.
				if (moduleList.size() - moduleCount < 10) {
					pullListView.hideFooter();
				} else {
					pullListView.showFooter();
				}
				// A first page shows the list; a further page only redraws it.
				if (moduleCount == 0) {
					bindAdapter(moduleList);
				} else {
					notifyAdapterChanged();
				}
				pullListView.onGetMoreComplete();
				break;
			case ConstValue.LOAD_CONTENT_BY_MODULE_NUM_END:
				// The count is cached under the module key the worker sends back. A later
				// loadModuleCourses for the same key then reuses it instead of starting another
				// count thread.
				int courseCount = msg.getData().getInt("course_count");
				courseCountText.setText(courseCount + "");
				Map itemListMap2 = new HashMap();
				itemListMap2.put(msg.getData().getString("urlParam"), courseCount + "");
				moduleCourseCounts.add(itemListMap2);
				secondaryText.setText("课程");
				break;
			case ConstValue.LOAD_CONTENT_BY_ABILITY_END:
				progressDialog.dismiss();
				List abilityList = (List) msg.obj;
				int abilityCount = abilityList.size();
				parseHomeJson(msg.getData().getString("content"), abilityList);
				// Unlike the module case, a page of exactly 10 rows also hides the footer here,
				// since 10 <= 10.
				if (abilityList.size() - abilityCount <= 10) {
					pullListView.hideFooter();
				} else {
					pullListView.showFooter();
				}
				// A first page shows the list; a further page only redraws it.
				if (abilityCount == 0) {
					bindAdapter(abilityList);
				} else {
					notifyAdapterChanged();
				}
				pullListView.onGetMoreComplete();
				break;
			case ConstValue.LOAD_CONTENT_BY_ABILITY_NUM_END:
				int courseCount1 = msg.getData().getInt("course_count");
				courseCountText.setText(courseCount1 + "");
				Map itemListMap1 = new HashMap();
				// The key is the abilityId field as it is when this reply is handled, so a count
				// that arrives after abilityId changed is stored under the newer id.
				itemListMap1.put(abilityId + "", courseCount1 + "");
				abilityCourseCounts.add(itemListMap1);
				secondaryText.setText("课程");
				break;
			}
		}
	};

	// Switches the header from the home list to a module or ability list
	void showModuleHeader() {
		// Pull refresh is off for category lists; showHomeList turns it back on.
		pullListView.setRefreshEnabled(false);
		// INVISIBLE rather than GONE, so contentPanel keeps its layout space.
		contentPanel.setVisibility(View.INVISIBLE);
		loadingPanel.setVisibility(View.VISIBLE);
		moreImage.setVisibility(View.GONE);
		// tabButton, which opens the popup, shows only outside the home list; showHomeList hides
		// it again.
		tabButton.setVisibility(View.VISIBLE);
	}

	/**
	 * The parameter shadows the abilityId field and alone picks the key.
	 */
	void showAbilityCourseCount(int abilityId) {
		// When no entry matches, courseCountText keeps whatever it showed before.
		for (int i = 0; i < abilityCourseCounts.size(); i++) {
			if (((Map) abilityCourseCounts.get(i)).containsKey(Integer
					.toString(abilityId))) {
				courseCountText.setText((CharSequence) ((Map) abilityCourseCounts
						.get(i)).get(Integer.toString(abilityId)));
				break;
			}
		}
	}

	void loadMoreModuleContent(String urlParam, List list,
			String orderDiy) {
		// Offline, the get-more state is ended at once because no thread is started.
		if (!new CheckNetwork(this).isConnected()) {
			pullListView.onGetMoreComplete();
		} else {
			new LoadMoreByModuleThread(this, urlParam, orderDiy, list).start();
		}
	}

	/**
	 * Same network check as loadMoreModuleContent, with the branches in the other order. No key is
	 * passed, unlike the module case.
	 */
	void loadMoreAbilityContent(List list, String orderDiy) {
		if (new CheckNetwork(this).isConnected()) {
			new LoadMoreByAbilityThread(this, orderDiy, list).start();
		} else {
			pullListView.onGetMoreComplete();
		}
	}

	/**
	 * Paired with enableTitleLeft, which the network first-page reply calls.
	 */
	void disableTitleLeft() {
		titleLeftButton.setClickable(false);
		titleLeftIcon.setVisibility(View.GONE);
	}

	void showModuleCourseCount(String urlParam) {
		for (int i = 0; i < moduleCourseCounts.size(); i++) {
			if (((Map) moduleCourseCounts.get(i)).containsKey(urlParam)) {
				courseCountText.setText((CharSequence) ((Map) moduleCourseCounts
						.get(i)).get(urlParam));
				break;
			}
		}
	}

	void resetRefreshing() {
		refreshing = false;
	}

	/**
	 * Needs onCreate to have run in some instance, because pullListView is assigned there.
	 */
	public static void refreshList() {
		pullListView.startRefresh();
	}

	final void enableTitleLeft() {
		titleLeftButton.setClickable(true);
		titleLeftIcon.setVisibility(View.VISIBLE);
	}

	/**
	 * With cached rows and ConstValue.enabledFlag set, rows are rebuilt from homepage_table and
	 * bound at once. Otherwise the progress dialog shows and a LoadContentThread fetches the page,
	 * and usingNetwork tells the handler to bind and cache the result.
	 */
	private void loadHomeCache() {
		lastOrderDiy = "";
		// The thread object is created on both paths but started only when the cache is not used.
		LoadContentThread loadFirstPageThread = new LoadContentThread(this);
		dbHelper = new DBManagerHelper(this);
		database = dbHelper.getWritableDatabase();
		// select
		Cursor cursor = database.rawQuery("select * from homepage_table", null);
		if ((cursor.getCount() > 0) && ConstValue.enabledFlag) {
			usingNetwork = false;
			while (cursor.moveToNext()) {
				Map itemListMap = new HashMap();
				// Columns are read by position, so these positions must follow the table's column
				// order. Position 17 is not read; saveHomeCache writes "no" into history just
				// before orderdiy.
				itemListMap.put("abilityTag", cursor.getString(1));
				itemListMap.put("moduleTag", cursor.getString(2));
				itemListMap.put("maintitle", cursor.getString(3));
				itemListMap.put("subtitle", cursor.getString(4));
				itemListMap.put("content", cursor.getString(5));
				itemListMap.put("extraImgUrl", cursor.getString(6));
				itemListMap.put("time", cursor.getString(7));
				itemListMap.put("note_count", cursor.getString(8));
				itemListMap.put("favo_count", cursor.getString(9));
				itemListMap.put("module_id", cursor.getString(10));
				itemListMap.put("module_content_url", cursor.getString(11));
				itemListMap.put("module_content_ID", cursor.getString(12));
				itemListMap.put("maximageurl", cursor.getString(13));
				itemListMap.put("videourl", cursor.getString(14));
				itemListMap.put("remarks", cursor.getString(15));
				itemListMap.put("introduce", cursor.getString(16));
				itemListMap.put("orderdiy", cursor.getString(18));
				homeItems.add(itemListMap);

			}
			bindAdapter(homeItems);
		} else {
			// progressDialog must already exist, which is why onCreate creates it before calling
			// here.
			progressDialog.show();
			usingNetwork = true;
			loadFirstPageThread.start();
		}
		// Closed on both paths; saveHomeCache opens its own connection.
		cursor.close();
		database.close();
	}

	/**
	 * Clears every trace of unread new courses: the static counter, the stored count, and
	 * notification id 0. It also broadcasts com.sylefen.manager.newCourse so other components can
	 * update. It is called on every module switch and on every tap of the title button.
	 */
	protected final void markNewCourseRead() {
		CheckNewMsg.newCourseCount = 0;
		new DBNewCourseNumHelper(this).reset();
		Intent newAction = (new Intent());
		newAction.setAction("com.sylefen.manager.newCourse");
		sendBroadcast(newAction);
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE))
				.cancel(0);
	}

	/**
	 * Starts the module's content load, then shows the cached count for urlParam or starts a count
	 * thread when none is cached. Offline nothing happens: no dialog, no thread, and the count
	 * text stays as it was.
	 */
	protected final void loadModuleCourses(String urlParam,
			List ListBlockHomePageViewModuleBean) {
		CheckNetwork checkNetwork = new CheckNetwork(this);
		boolean hit = false;
		if (checkNetwork.isConnected()) {
			progressDialog.show();
			HomePageActivity$26 contentByModuleThread = new HomePageActivity$26(
					this, urlParam, ListBlockHomePageViewModuleBean);
			contentByModuleThread.start();
			// The content thread is already running during this scan, so the count display and the
			// content reply do not wait on each other.
			for (int i = 0; i < moduleCourseCounts.size(); i++) {
				if (((Map) moduleCourseCounts.get(i)).containsKey(urlParam)) {
					courseCountText.setText((String) ((Map) moduleCourseCounts
							.get(i)).get(urlParam));
					hit = true;
					break;
				}
			}
			if (hit == false) {
				LoadModuleCourseNum module = new LoadModuleCourseNum(this,
						urlParam);
				module.start();
			}
		}
	}

	/**
	 * Unlike loadModuleCourses, no network check is made; the dialog and both threads start
	 * regardless. The count key is the abilityId field, so it must be set before this call.
	 */
	protected final void loadAbilityContent(List ListBlockHomePageViewAbilityBean) {
		progressDialog.show();
		boolean hit = false;
		LoadAbilityContentThread abilityContentThread = new LoadAbilityContentThread(
				this, ListBlockHomePageViewAbilityBean);
		abilityContentThread.start();
		for (int i = 0; i < abilityCourseCounts.size(); i++) {
			if (((Map) abilityCourseCounts.get(i)).containsKey(Integer
					.toString(abilityId))) {
				courseCountText.setText((String) ((Map) abilityCourseCounts
						.get(i)).get(Integer.toString(abilityId)));
				hit = true;
				break;
			}
		}

		if (hit == false) {
			new LoadAbilityCourseNum(this, abilityId).start();
		}
	}

	protected final void showHomeList() {
		pullListView.setRefreshEnabled(true);
		homeAdapter = new ListBlockViewHomePageAdapter(
				this, homeItems);
		// homeAdapter now refers to homeItems again, so later notifyAdapterChanged calls redraw
		// the home rows rather than a category list.
		pullListView.setAdapter(homeAdapter);
		emptyStateView.setVisibility(View.GONE);
		titleLeftButton.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.action_bar_button2));
		titleLeftIcon.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.home_homepage_selected));
		titleText.setText("最新课程");
		enableTitleLeft();

		// The same kind of get-more listener as in onCreate, installed again on every return to
		// the home list.
		pullListView.setOnGetMoreListener(new HomePageActivity$10(this));
		// A category may have hidden the footer; the home list offers more again
		pullListView.showFooter();
		actionPopup.dismiss();
		contentPanel.setVisibility(View.VISIBLE);
		loadingPanel.setVisibility(View.GONE);
		moreImage.setVisibility(View.VISIBLE);
		tabButton.setVisibility(View.INVISIBLE);

		if ("2".equals("1")) {
			shortBlock1.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_nofocus));
			shortBlock2.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_nofocus));
			shortBlock3.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_nofocus));
			shortBlock4.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_nofocus));
			shortBlock5.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_nofocus));
			shortBlock6.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_nofocus));
		} else {
			// Every long block gets the btn_nofocus background, so no category appears selected.
			longBlock1.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_nofocus));
			longBlock2.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_nofocus));
			longBlock3.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_nofocus));
			longBlock4.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_nofocus));
			longBlock5.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_nofocus));
			longBlock6.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_nofocus));
			longBlock7.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_nofocus));
			longBlock8.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_nofocus));
		}
		// The bottom blocks are reset the same way.
		bottomBlock1.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.btn_nofocus));
		bottomBlock2.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.btn_nofocus));
		bottomBlock3.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.btn_nofocus));
		bottomBlock4.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.btn_nofocus));
		bottomBlock5.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.btn_nofocus));
		bottomBlock6.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.btn_nofocus));
	}

	/**
	 * Turns a JSON array string into one map per element, renaming JSON keys to row keys (title1
	 * to maintitle, id to module_content_ID and so on). A key absent from an element is left out
	 * of its map, and values are stored as strings. New maps collect in a local list and reach the
	 * target only after the loop, after an optional clear.
	 */
	public final void parseHomeJson(String data, List ListBlockHomePageViewAllBean) {
		List newHomeImgList = new ArrayList();
		try {
			JSONArray courses = new JSONArray(data);
			for (int i = 0; i < courses.length(); i++) {
				JSONObject course = courses.getJSONObject(i);
				Map itemListMap = new HashMap();
				if (course.has("name")) {
					itemListMap.put("moduleTag", course.getString("name"));
				}
				if (course.has("abilityname")) {
					itemListMap
							.put("abilityTag", course.getString("abilityname"));
				}
				if (course.has("title1")) {
					itemListMap.put("maintitle", course.getString("title1"));
				}
				if (course.has("title2")) {
					itemListMap.put("subtitle", course.getString("title2"));
				}
				if (course.has("content")) {
					itemListMap.put("content", course.getString("content"));
				}
				if (course.has("imageUrl")) {
					itemListMap.put("extraImgUrl", course.getString("imageUrl"));
				}
				if (course.has("datetime")) {
					itemListMap.put("time", course.getString("datetime"));
				}
				if (course.has("orderdiy")) {
					itemListMap.put("orderdiy", course.getString("orderdiy"));
				}
				if (course.has("notes")) {
					itemListMap.put("note_count", course.getString("notes"));
				}
				if (course.has("favorite")) {
					itemListMap.put("favo_count", course.getString("favorite"));
				}
				if (course.has("tableId")) {
					itemListMap.put("module_id", course.getString("tableId"));
				}
				if (course.has("url")) {
					itemListMap.put("module_content_url",
							course.getString("url"));
				}
				if (course.has("id")) {
					itemListMap.put("module_content_ID", course.getString("id"));
				}
				if (course.has("maximageurl")) {
					itemListMap.put("maximageurl",
							course.getString("maximageurl"));
				}
				if (course.has("videourl")) {
					itemListMap
							.put("videourl", course.getString("videourl"));
				}
				if (course.has("remarks")) {
					itemListMap
							.put("remarks", course.getString("remarks"));
				}
				if (course.has("introduce")) {
					itemListMap
							.put("introduce", course.getString("introduce"));
				}
				newHomeImgList.add(itemListMap);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A reply that is no list (no server) keeps the rows shown
			clearOnLoad = false;
		}
		// clearOnLoad is consumed by the first parse after it is set, whatever list that parse
		// targets.
		if (clearOnLoad) {
			ListBlockHomePageViewAllBean.clear();
			clearOnLoad = false;
		}
		ListBlockHomePageViewAllBean.addAll(newHomeImgList);
	}

	/**
	 * Assigns homeAdapter (as showHomeList does), so notifyAdapterChanged depends on one having run.
	 */
	public final void bindAdapter(List ListBlockHomePageViewAllBean) {
		// A new adapter is built on every call, so homeAdapter refers to the list bound last.
		homeAdapter = new ListBlockViewHomePageAdapter(this,
				ListBlockHomePageViewAllBean);
		pullListView.setAdapter(homeAdapter);
		pullListView.setOnItemClickListener(new OnItemListener(this));

	}

	/**
	 * Replaces the cached first page with the first ten home rows. Example: 25 rows store 10 and 4
	 * rows store 4. An empty list leaves the table empty, because the delete runs first.
	 */
	protected final void saveHomeCache() {
		dbHelper = new DBManagerHelper(this);
		database = dbHelper.getWritableDatabase();
		int count;
		if (homeItems.size() >= 10) {
			count = 10;
		} else {
			count = homeItems.size();
		}
		database.execSQL("delete from homepage_table");
		for (int i = 0; i < count; i++) {
			// Values bind to the 18 placeholders in column order; a key missing from a map binds
			// as null, and history is written as "no".
			database.execSQL(
							"insert into homepage_table (abilityTag, moduleTag, maintitle, subtitle, content, extraImgUrl, time,"
									+ " note_count, favo_count, module_id, module_content_url, module_content_ID,maximageurl,videourl,remarks,introduce, history,orderdiy)"
									+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
							new Object[] { ((Map) homeItems.get(i)).get("abilityTag"),
									((Map) homeItems.get(i)).get("moduleTag"),
									((Map) homeItems.get(i)).get("maintitle"),
									((Map) homeItems.get(i)).get("subtitle"),
									((Map) homeItems.get(i)).get("content"),
									((Map) homeItems.get(i)).get("extraImgUrl"),
									((Map) homeItems.get(i)).get("time"),
									((Map) homeItems.get(i)).get("note_count"),
									((Map) homeItems.get(i)).get("favo_count"),
									((Map) homeItems.get(i)).get("module_id"),
									((Map) homeItems.get(i)).get("module_content_url"),
									((Map) homeItems.get(i)).get("module_content_ID"),
									((Map) homeItems.get(i)).get("maximageurl"),
									((Map) homeItems.get(i)).get("videourl"),
									((Map) homeItems.get(i)).get("remarks"),
									((Map) homeItems.get(i)).get("introduce"), "no",
									((Map) homeItems.get(i)).get("orderdiy") });
		}
		database.close();
	}

	/**
	 * Empties the search field; the TextWatcher then sees length 0 and hides clearButton.
	 */
	public void clear(View view) {
		if (searchInput.getText().toString() != null) {
			searchInput.setText("");
		}
	}

	/**
	 * Redraws through the adapter built last, so bindAdapter or showHomeList must have run first.
	 */
	public final void notifyAdapterChanged() {
		homeAdapter.notifyDataSetChanged();
	}

	/**
	 * Asks for the page after the last home row by copying that row's orderdiy into lastOrderDiy.
	 * With an empty home list no thread starts and the get-more state is not ended here.
	 */
	protected final void loadMoreContent() {
		CheckNetwork checkNetwork = new CheckNetwork(this);
		if (checkNetwork.isConnected()) {
			if (homeItems.size() != 0) {
				lastOrderDiy = (String) ((Map) homeItems
						.get(homeItems.size() - 1)).get("orderdiy");
				(new LoadContentThread(this)).start();
			}
		} else {
			pullListView.onGetMoreComplete();
		}
	}

	/**
	 * With an empty home list, the refresh goes through loadHomeCache and may be served from the
	 * cache. Otherwise the first page is requested again. Offline, the refresh state is ended
	 * without a request.
	 */
	protected final void refreshContent() {
		CheckNetwork checkNetwork = new CheckNetwork(this);
		if (checkNetwork.isConnected()) {
			if (homeItems.size() == 0) {
				loadHomeCache();
			} else {
				lastOrderDiy = "";
				// clearOnLoad makes the reply replace the rows, and refreshing suppresses the
				// empty-list toast.
				clearOnLoad = true;
				refreshing = true;
				(new LoadContentThread(this)).start();
			}
		} else {
			pullListView.onRefreshComplete();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		overridePendingTransition(R.anim.tab_in_zoomin, R.anim.tab_out_zoomout);
		activityContext = this;
		// Created before loadHomeCache, which may show it.
		progressDialog = SchoProgress.create(this);
		contentPanel = findViewById(R.id.contentPanel);
		moreImage = (ImageView) findViewById(R.id.schomanage_home_top_btn_more);
		sortButton = (Button) findViewById(R.id.schomanage_home_top_btn_sort);
		loadingPanel = findViewById(R.id.content_layout_load);
		loadingPanel.setVisibility(View.GONE);
		courseCountText = (TextView) findViewById(R.id.title_text);
		secondaryText = (TextView) findViewById(R.id.course_text);
		descriptionText = (TextView) findViewById(R.id.description_text);
		titleLeftButton = findViewById(R.id.title_img_bg);
		titleLeftIcon = (ImageView) findViewById(R.id.title_img);
		searchInput = (EditText) findViewById(R.id.search_input);
		clearButton = (ImageButton) findViewById(R.id.more_topic_cleartext);
		// Assigning the static field here is what lets refreshList reach this list.
		pullListView = (PullListView) findViewById(R.id.pullToRefreshListView);
		headerView = findViewById(R.id.home_list_header_view);
		emptyStateView = findViewById(R.id.schomanage_home_top);
		tipView = findViewById(R.id.course_tip_layout);
		titleText = (TextView) findViewById(R.id.schoManage_home_title);
		tabButton = (Button) findViewById(R.id.schoManage_more_btn);
		rightCornerIcon = (ImageView) findViewById(R.id.schomanage_home_top_btn_hot);
		moduleDialog = new ModuleDialog(this);

		// Opens HelpActivity with the extras NAME, TEXT and BUTTON.
		rightCornerIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				
				Intent intent = new Intent(activityContext, HelpActivity.class);
				intent.putExtra("NAME", "help");
				intent.putExtra("TEXT", "帮助");
				intent.putExtra("BUTTON", "r");
				startActivity(intent);
			}
		});
		
		// More
		tabButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tab menu is hidden as the popup opens below tabButton.
				actionPopup.showAsDropDown(tabButton);
				TabManager.instance.hideMenu();
			}
		});

		pullListView.setOnGetMoreListener(new HomePageActivity$10(this));

		pullListView.setOnRefreshListener(new HomePageActivity$4(this));
		// The list header opens the module chooser; the category header leads back to the newest
		// courses.
		headerView.setOnClickListener(new HomePageActivity$2(this));
		tipView.setOnClickListener(new HomePageActivity$3(this));

		moreImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Any exception from starting SelectModuleActivity is caught and its message shown
				// in a toast.
				try {
					Intent intent = new Intent(activityContext,
							SelectModuleActivity.class);
					startActivity(intent);

				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(activityContext, "a fucking exception:"+e.getMessage(), Toast.LENGTH_SHORT).show();

				}
			}
		});
		emptyStateView.setVisibility(View.GONE);

		sortButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				actionPopup.showAsDropDown(contentPanel, 0, 0);
			}
		});

		titleLeftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unread new courses are cleared on every tap, even when the list is empty and
				// only a toast follows.
				markNewCourseRead();
				// The popup opens only when the bound adapter has rows. With no adapter yet, as
				// during a first network load, the toast shows instead.
				if ((pullListView.getAdapter() != null)
						&& (pullListView.getAdapter().getCount() > 0)) {
					actionPopup.showAsDropDown(contentPanel, 0, 0);
				} else {
					Toast.makeText(HomePageActivity.this, "还没有最新课程哦",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Tapping the content area closes the popup.
		contentPanel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				actionPopup.dismiss();
			}
		});

		searchInput.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down of Enter searches, so one press runs one search. Returning
				// false lets the EditText handle the key too.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					search();
				}
				return false;
			}
		});

		searchInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// clearButton is visible exactly while the field holds text.
				if (s.length() > 0) {
					clearButton.setVisibility(View.VISIBLE);
				} else {
					clearButton.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});

		if ("2".equals("1")) {
			View popupContent = getLayoutInflater().inflate(
					R.layout.home_popup_short, null, false);
			actionPopup = new PopupWindow(popupContent, -2, -2, false);
			actionPopup.setFocusable(true);
			actionPopup.setOutsideTouchable(true);
			actionPopup.setBackgroundDrawable(new ColorDrawable(0));
			popupHeader = popupContent
					.findViewById(R.id.home_pupop_short_header_layout);
			popupFooter = popupContent.findViewById(R.id.home_list_header_view);
			shortBlock1 = popupContent
					.findViewById(R.id.home_popup_module_short_1);
			shortBlock2 = popupContent
					.findViewById(R.id.home_popup_module_short_2);
			shortBlock3 = popupContent
					.findViewById(R.id.home_popup_module_short_3);
			shortBlock4 = popupContent
					.findViewById(R.id.home_popup_module_short_4);
			shortBlock5 = popupContent
					.findViewById(R.id.home_popup_module_short_5);
			shortBlock6 = popupContent
					.findViewById(R.id.home_popup_module_short_6);
			bottomBlock1 = popupContent.findViewById(R.id.home_popup_module_1);
			bottomBlock2 = popupContent.findViewById(R.id.home_popup_module_2);
			bottomBlock3 = popupContent.findViewById(R.id.home_popup_module_3);
			bottomBlock4 = popupContent.findViewById(R.id.home_popup_module_4);
			bottomBlock5 = popupContent.findViewById(R.id.home_popup_module_5);
			bottomBlock6 = popupContent.findViewById(R.id.home_popup_module_6);
			popupTopButton = (ImageButton) popupContent
					.findViewById(R.id.imagebtn_top);
			popupBottomButton = (ImageButton) popupContent
					.findViewById(R.id.imagebtn_bottom);

			actionPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					pullListView.showFooter();
				}
			});

			shortBlock1.setOnClickListener(new HomePageActivity$12(this));

			shortBlock2.setOnClickListener(new HomePageActivity$13(this));

			shortBlock3.setOnClickListener(new HomePageActivity$14(this));

			shortBlock4.setOnClickListener(new HomePageActivity$15(this));

			shortBlock5.setOnClickListener(new HomePageActivity$16(this));

			shortBlock6.setOnClickListener(new HomePageActivity$17(this));

			popupTopButton.setOnClickListener(new HomePageActivity$18(this));

			popupBottomButton.setOnClickListener(new HomePageActivity$19(this));

			View.OnClickListener module1Listener = new HomePageActivity$20(this);
			bottomBlock1.setOnClickListener(module1Listener);
			moduleDialog.setOnModule1ClickListener(module1Listener);

			View.OnClickListener module2Listener = new HomePageActivity$21(this);
			bottomBlock2.setOnClickListener(module2Listener);
			moduleDialog.setOnModule2ClickListener(module2Listener);

			View.OnClickListener module3Listener = new HomePageActivity$22(this);
			bottomBlock3.setOnClickListener(module3Listener);
			moduleDialog.setOnModule3ClickListener(module3Listener);

			View.OnClickListener module4Listener = new HomePageActivity$23(this);
			bottomBlock4.setOnClickListener(module4Listener);
			moduleDialog.setOnModule4ClickListener(module4Listener);

			View.OnClickListener module5Listener = new HomePageActivity$24(this);
			bottomBlock5.setOnClickListener(module5Listener);
			moduleDialog.setOnModule5ClickListener(module5Listener);

			View.OnClickListener module6Listener = new HomePageActivity$25(this);
			bottomBlock6.setOnClickListener(module6Listener);
			moduleDialog.setOnModule6ClickListener(module6Listener);
		} else {
			View popupContent = getLayoutInflater().inflate(R.layout.home_popup_long, null, false);
			// -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, with height fitted to the
			// blocks. It is focusable and outside-touchable with a transparent background, so a
			// touch outside closes it.
			actionPopup = new PopupWindow(popupContent, -1, -2, false);
			actionPopup.setFocusable(true);
			actionPopup.setOutsideTouchable(true);
			actionPopup.setBackgroundDrawable(new ColorDrawable(0));
			popupHeader = popupContent.findViewById(R.id.home_pupop_short_header_layout);
			popupFooter = popupContent.findViewById(R.id.home_list_header_view);
			longBlock1 = popupContent.findViewById(R.id.home_popup_module_long_1);
			longBlock2 = popupContent.findViewById(R.id.home_popup_module_long_2);
			longBlock3 = popupContent.findViewById(R.id.home_popup_module_long_3);
			longBlock4 = popupContent.findViewById(R.id.home_popup_module_long_4);
			longBlock5 = popupContent.findViewById(R.id.home_popup_module_long_5);
			longBlock6 = popupContent.findViewById(R.id.home_popup_module_long_6);
			longBlock7 = popupContent.findViewById(R.id.home_popup_module_long_7);
			longBlock8 = popupContent.findViewById(R.id.home_popup_module_long_8);
			bottomBlock1 = popupContent.findViewById(R.id.home_popup_module_1);
			bottomBlock2 = popupContent.findViewById(R.id.home_popup_module_2);
			bottomBlock3 = popupContent.findViewById(R.id.home_popup_module_3);
			bottomBlock4 = popupContent.findViewById(R.id.home_popup_module_4);
			bottomBlock5 = popupContent.findViewById(R.id.home_popup_module_5);
			bottomBlock6 = popupContent.findViewById(R.id.home_popup_module_6);
			popupTopButton = (ImageButton) popupContent.findViewById(R.id.imagebtn_top);
			popupBottomButton = (ImageButton) popupContent.findViewById(R.id.imagebtn_bottom);

			// Every dismissal shows the list footer again, whatever a category load had set.
			actionPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					pullListView.showFooter();
				}
			});

			longBlock1.setOnClickListener(new HomePageActivity$27(this));

			longBlock2.setOnClickListener(new HomePageActivity$28(this));

			longBlock3.setOnClickListener(new HomePageActivity$29(this));

			longBlock4.setOnClickListener(new HomePageActivity$30(this));

			longBlock5.setOnClickListener(new HomePageActivity$31(this));

			longBlock6.setOnClickListener(new HomePageActivity$32(this));

			longBlock7.setOnClickListener(new HomePageActivity$33(this));

			longBlock8.setOnClickListener(new HomePageActivity$34(this));

			popupTopButton.setOnClickListener(new HomePageActivity$35(this));

			popupBottomButton.setOnClickListener(new HomePageActivity$36(this));

			// Each bottom block shares one listener with the matching module entry of
			// moduleDialog, so tapping either runs the same code.
			View.OnClickListener module1Listener = new HomePageActivity$37(this);
			bottomBlock1.setOnClickListener(module1Listener);
			moduleDialog.setOnModule1ClickListener(module1Listener);

			View.OnClickListener module2Listener = new HomePageActivity$38(this);
			bottomBlock2.setOnClickListener(module2Listener);
			moduleDialog.setOnModule2ClickListener(module2Listener);

			View.OnClickListener module3Listener = new HomePageActivity$39(this);
			bottomBlock3.setOnClickListener(module3Listener);
			moduleDialog.setOnModule3ClickListener(module3Listener);

			View.OnClickListener module4Listener = new HomePageActivity$40(this);
			bottomBlock4.setOnClickListener(module4Listener);
			moduleDialog.setOnModule4ClickListener(module4Listener);

			View.OnClickListener module5Listener = new HomePageActivity$41(this);
			bottomBlock5.setOnClickListener(module5Listener);
			moduleDialog.setOnModule5ClickListener(module5Listener);

			View.OnClickListener module6Listener = new HomePageActivity$42(this);
			bottomBlock6.setOnClickListener(module6Listener);
			moduleDialog.setOnModule6ClickListener(module6Listener);
		}
		// Runs after actionPopup exists, since the first-page reply dismisses the popup.
		loadHomeCache();

		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Missing extras fall back to 0, false and 0, so a broadcast without a position
				// edits the first row.
				int position = intent.getIntExtra("position", 0);
				boolean isCollect = intent.getBooleanExtra("isCollect", false);
				int noteCount = intent.getIntExtra("note_count", 0);

				ListBlockViewHomePageAdapter mHomePageAdapter = (ListBlockViewHomePageAdapter) pullListView
						.getAdapter();
				// The edit lands in the list the adapter shows, whichever list that is. Positions
				// outside that list are ignored.
				List shownItems = mHomePageAdapter.blockLists;
				if (position >= 0 && position < shownItems.size()) {
					((Map) shownItems.get(position)).put("isCollect",
							Boolean.valueOf(isCollect));
					((Map) shownItems.get(position)).put("note_count",
							noteCount + "");
				}
				notifyAdapterChanged();
			}
		}, new IntentFilter("save_course_data"), RECEIVER_NOT_EXPORTED);
		registerReceiver(new HomePageActivity$11(this), new IntentFilter("save_data"),
				RECEIVER_NOT_EXPORTED);

		CheckNetwork checkNetwork = new CheckNetwork(this);
		checkNetwork.check();
		CheckUpdate checkUpdate = new CheckUpdate(this, "guide");
		checkUpdate.check();

		NewActionsOnRightCorner newActionsOnRightCorner = new NewActionsOnRightCorner(
				this);
		newActionsOnRightCorner.check();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A non-repeated Back first closes the tab menu, then an open exit dialog. Otherwise it
		// sends a CATEGORY_HOME intent, leaving this activity in place rather than finishing it.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			if (TabManager.instance.isMenuShowing()) {
				TabManager.instance.hideMenu();
			} else {
				if (exitDialogShown) {
					exitDialog.closeDialog();
					exitDialogShown = false;
				} else {
					Intent i = new Intent(Intent.ACTION_MAIN);
					i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					i.addCategory(Intent.CATEGORY_HOME);
					startActivity(i);
				}
			}
			// Returning true consumes Back, so the default finish never runs.
			return true;
		} else if ((keyCode == KeyEvent.KEYCODE_MENU)
				&& (event.getRepeatCount() == 0)) {
			// A new dialog object is created for every show, so a close reaches the shown one.
			if (!exitDialogShown) {
				exitDialog = new ExitBottomDialog(activityContext);
				exitDialog.showDialog();
				exitDialogShown = true;
			} else {
				exitDialog.closeDialog();
				exitDialogShown = false;
			}
			// Returning false leaves Menu to default handling after the dialog is toggled.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen empties the search box, which also hides clearButton through the
		// TextWatcher.
		searchInput.setText("");
	}

	public void search() {
		// Only an exactly empty string is refused; spaces alone are sent as a keyword.
		if (!searchInput.getText().toString().equals("")) {
			Intent intent = new Intent(this, SearchResultActivity.class);
			intent.putExtra("keyword", searchInput.getText().toString());
			startActivity(intent);
		} else {
			Toast.makeText(this, "请输入要搜索的关键字", Toast.LENGTH_SHORT).show();
		}
	}
}
