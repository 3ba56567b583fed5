/*
 * Runs a three-tab question screen with search, a new-message dot and a sliding cursor under the
 * tabs. All three tabs share one PullListView. A tab click swaps in that tab's refresh and
 * get-more listeners and then shows or loads that tab's own list. Network results come back to the
 * one handler. The handler tells them apart by the tag passed to fetchList, and it closes the
 * progress dialog after each message. The currentTab/tabIndex pair records which tab is showing:
 * the handler's case 3 and showQuestions read tabIndex, so it must be set before either runs. A
 * "refreshQA" broadcast switches the screen to tab 1, and a "QANewtActions" broadcast updates the
 * message dot.
 */
package com.sylefen.manager.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylefen.manager.R;
import com.sylefen.manager.adapter.QAAdapter;
import com.sylefen.manager.data.DBQAHelper;
import com.sylefen.manager.service.Interface;
import com.sylefen.manager.util.CheckNetwork;
import com.sylefen.manager.util.CheckNewMsg;
import com.sylefen.manager.util.HttpGetData;
import com.sylefen.manager.util.PullListView;
import com.sylefen.manager.util.PullListView.OnGetMoreListener;
import com.sylefen.manager.util.PullListView.OnRefreshListener;
import com.sylefen.manager.util.ToastShow;
import com.sylefen.manager.util.WidgetAnim;
import com.sylefen.manager.view.ExitBottomDialog;
import com.sylefen.manager.view.QAMenuDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * Three tabs, each with its own list. Tab 0 holds the hot questions, cached in dbHelper. Tab 1
 * holds type "0" questions and tab 2 holds type "-1". Refresh results for tabs 0 to 2 are staged
 * in fetchedQuestions first. The handler replaces a tab's list only when the staging list is
 * non-empty.
 */
public class QAMain2Activity extends Activity {
	/**
	 * Type value sent for tab 1. The refresh listeners compare against it to choose tag 4.
	 */
	static String ZERO_TYPE = "0";
	/**
	 * Type value sent for tab 2, which selects tag 5.
	 */
	static String MINUS_ONE_TYPE = "-1";
	/**
	 * Pixel width of the slide_red bitmap. With cursorOffset it gives the distance the cursor
	 * moves from one tab to the next.
	 */
	int cursorWidth;
	ImageView newMsgDot;
	private Button searchButton;
	private View searchBar;
	private EditText searchInput;
	/**
	 * Left margin that centres the cursor under a tab. It is computed in onCreate as (screen width
	 * / 3 - cursorWidth) / 2.
	 */
	int cursorOffset = 0;
	ImageView cursor;
	/**
	 * Tab index the cursor was last moved to. It is the start point of the next slide animation.
	 */
	int currentTab = 0;
	PullListView pullList;
	TextView emptyHint;
	private TextView tabOne;
	private TextView tabTwo;
	private TextView tabThree;
	QAAdapter adapter;
	HttpGetData httpData;
	private ExitBottomDialog exitDialog;
	/**
	 * True while the ExitBottomDialog opened by the menu key is showing. Both the back key and the
	 * menu key use it to close that dialog instead of doing their usual action.
	 */
	private boolean exitPending = false;
	/**
	 * Shared staging list for refresh results tagged 2, 4 and 5. Each handler case copies it into
	 * its tab's list only if it is non-empty, then clears it, so a failed or empty refresh leaves
	 * the shown list as it was.
	 */
	List fetchedQuestions = new ArrayList();
	List questions = new ArrayList();
	List zeroTypeQuestions = new ArrayList();
	List minusOneTypeQuestions = new ArrayList();
	ProgressDialog progressDialog;
	DBQAHelper dbHelper;
	private BroadcastReceiver msgReceiver, refreshReceiver;
	/**
	 * Tab whose list is on screen. showQuestions uses it to choose the footer, and case 3 uses it
	 * to choose which list to show.
	 */
	int tabIndex = 0;
	/**
	 * Set by initQuestions when the cached list is shown. The next successful tag-2 refresh then
	 * skips its toast and resets the flag.
	 */
	boolean suppressToast = false;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ToastShow.show(QAMain2Activity.this, "连接错误！");
				// a failed load ends the pull or get-more it came from, so it can be tried again
				pullList.onRefreshComplete();
				pullList.onGetMoreComplete();
				break;
			case 1:
				// Code 1 is the first network load of tab 0. The cache is wiped and rewritten, so
				// it holds exactly the list just loaded.
				if (questions.size() == 0) {
					emptyHint.setVisibility(View.VISIBLE);
				} else {
					showQuestions(questions);
					dbHelper.deleteAll();
					dbHelper.insertQuestions(questions);
				}
				break;
			case 2:
				// Case 2 is the tab 0 pull refresh. The cache is rewritten only when something
				// arrived, so an empty reply keeps both the list and the database unchanged.
				if (fetchedQuestions.size() > 0) {
					questions.clear();
					questions.addAll(fetchedQuestions);
					fetchedQuestions.clear();
					showQuestions(questions);
					if (!suppressToast) {
						ToastShow.show(QAMain2Activity.this, "已更新！");
					} else {
						suppressToast = false;
					}
					dbHelper.deleteAll();
					dbHelper.insertQuestions(questions);
				} else {
					ToastShow.show(QAMain2Activity.this, "更新失败！");
				}
				pullList.onRefreshComplete();
				break;
			case 3:
				// Case 3 follows loadQuestions, which writes straight into the tab's list. The
				// list shown is chosen by the current tabIndex, not by the request, so switching
				// tabs mid-load shows the newer tab. The footer is hidden when that list is still
				// empty.
				if(tabIndex == 1){
					showQuestions(zeroTypeQuestions);
					if(zeroTypeQuestions.size() == 0){
						pullList.hideFooter();
					} else {
						pullList.showFooter();
					}
				} else if (tabIndex == 2){
					showQuestions(minusOneTypeQuestions);
					if(minusOneTypeQuestions.size() == 0){
						pullList.hideFooter();
					} else {
						pullList.showFooter();
					}
				}
				break;
			case 4:
				// Unlike case 2, the toast shows even when nothing new arrived. The footer is then
				// set from whatever zeroTypeQuestions now holds.
				if (fetchedQuestions.size() > 0) {
					zeroTypeQuestions.clear();
					zeroTypeQuestions.addAll(fetchedQuestions);
					fetchedQuestions.clear();
					showQuestions(zeroTypeQuestions);
				}
				if(zeroTypeQuestions.size() == 0){
					pullList.hideFooter();
				} else {
					pullList.showFooter();
				}
				ToastShow.show(QAMain2Activity.this, "已更新！");
				pullList.onRefreshComplete();
				break;
			case 5:
				if (fetchedQuestions.size() > 0) {
					minusOneTypeQuestions.clear();
					minusOneTypeQuestions.addAll(fetchedQuestions);
					fetchedQuestions.clear();
					showQuestions(minusOneTypeQuestions);
				} 
				if(minusOneTypeQuestions.size() == 0){
					pullList.hideFooter();
				} else {
					pullList.showFooter();
				}
				ToastShow.show(QAMain2Activity.this, "已更新！");
				pullList.onRefreshComplete();
				break;
			case 6:
				// Redraws the adapter now in place and ends the get-more spinner. This case does
				// not rebuild the list.
				adapter.notifyDataSetChanged();
				pullList.onGetMoreComplete();
				break;
			default:
				break;
			}
			// Runs after every message, including error and unknown codes, so the dialog opened
			// before a request is closed however it ends.
			progressDialog.dismiss();
			super.handleMessage(msg);
		}
	};

	public void ShowQAMenu(View view) {
		QAMenuDialog qaMenu = new QAMenuDialog(QAMain2Activity.this);
		qaMenu.show();
	}

	public void Back(View view) {
		this.finish();
	}
	
	/**
	 * Handles a click on one tab. It moves the cursor, records the tab, and rebinds the shared
	 * list's listeners to that tab.
	 */
	public class MyOnClickListener implements OnClickListener {
		private int tab = 0;

		public MyOnClickListener(int tab) {
			this.tab = tab;
		}

		public void onClick(View v) {
			// With a 1080 px screen and a 120 px cursor, cursorOffset is (360 - 120) / 2 = 120 and
			// tabWidth is 120 * 2 + 120 = 360. A move from tab 0 to tab 2 therefore slides the
			// cursor from 0 to 720.
			int tabWidth = cursorOffset * 2 + cursorWidth;// 页卡1 -> 页卡2偏移量
			Animation animation = new TranslateAnimation(tabWidth * currentTab, tabWidth * tab, 0,
					0);
			// Updated only after the animation is built, because the animation starts from the old
			// tab's position.
			currentTab = tab;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			cursor.startAnimation(animation);
			// Must be set before initQuestions or showQuestions, because both choose the footer
			// from it.
			tabIndex = tab;
			if (tabIndex == 0) {
				initQuestions();
			} else if (tabIndex == 1) {
				pullList.setOnRefreshListener(new OnRefreshListener() {
					@Override
					public void onRefresh() {
						// The type is fixed to ZERO_TYPE, so only the tag-4 branch of the test
						// below runs for this tab.
						String type = ZERO_TYPE;
						progressDialog.show();
						List params = new ArrayList();
						params.add(new BasicNameValuePair(Interface.newQueryKeys[0], "2"));
						params.add(new BasicNameValuePair(Interface.newQueryKeys[1], "0"));
						params.add(new BasicNameValuePair(Interface.newQueryKeys[2], type));
						if(type.equals(ZERO_TYPE)){
						httpData.fetchList(params,
								"QueryNewQuestion.action",
								fetchedQuestions, Interface.newQueryFields, 4);
						} else if (type.equals(MINUS_ONE_TYPE)){
							httpData.fetchList(params,
									"QueryNewQuestion.action",
									fetchedQuestions, Interface.newQueryFields, 5);
						}
					}
				});
				pullList.setOnGetMoreListener(new OnGetMoreListener() {
					@Override
					public void onGetMore() {
						String type = "0";
						List dataList = zeroTypeQuestions;
						// With items on screen, the next page is asked for using the
						// newQueryFields[3] value of the last item as the oldQueryKeys[1] cursor,
						// and fetchMore adds to this list. With an empty list it falls back to a
						// first load.
						if (dataList.size() > 0) {
							List params = new ArrayList();
							params.add(new BasicNameValuePair(
									Interface.oldQueryKeys[0], "2"));
							int indexLastOne = dataList.size();
							params.add(new BasicNameValuePair(
									Interface.oldQueryKeys[1],
									(String) ((Map) dataList.get(indexLastOne - 1))
											.get(Interface.newQueryFields[3])));
							params.add(new BasicNameValuePair(
									Interface.newQueryKeys[2], type));
							httpData.fetchMore(params,
									"QueryOldQuestion.action", dataList,
									Interface.oldQueryFields);
						} else {
							loadQuestions(type, dataList);
						}
					}
				});
				// The tab's list lives in memory, so returning to the tab shows it again without a
				// request. Only an empty list triggers a load.
				if (zeroTypeQuestions.size() == 0) {
					loadQuestions("0", zeroTypeQuestions);
				} else {
					showQuestions(zeroTypeQuestions);
				}
			} else if(tabIndex == 2){
				pullList.setOnRefreshListener(new OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Fixed to MINUS_ONE_TYPE, so only the tag-5 branch runs.
						String type = MINUS_ONE_TYPE;
						progressDialog.show();
						List params = new ArrayList();
						params.add(new BasicNameValuePair(Interface.newQueryKeys[0], "2"));
						params.add(new BasicNameValuePair(Interface.newQueryKeys[1], "0"));
						params.add(new BasicNameValuePair(Interface.newQueryKeys[2], type));
						if(type.equals(ZERO_TYPE)){
						httpData.fetchList(params,
								"QueryNewQuestion.action",
								fetchedQuestions, Interface.newQueryFields, 4);
						} else if (type.equals(MINUS_ONE_TYPE)){
							httpData.fetchList(params,
									"QueryNewQuestion.action",
									fetchedQuestions, Interface.newQueryFields, 5);
						}
					}
				});
				pullList.setOnGetMoreListener(new OnGetMoreListener() {
					@Override
					public void onGetMore() {
						String type = "-1";
						List dataList = minusOneTypeQuestions;
						if (dataList.size() > 0) {
							List params = new ArrayList();
							params.add(new BasicNameValuePair(
									Interface.oldQueryKeys[0], "2"));
							int indexLastOne = dataList.size();
							params.add(new BasicNameValuePair(
									Interface.oldQueryKeys[1],
									(String) ((Map) dataList.get(indexLastOne - 1))
											.get(Interface.newQueryFields[3])));
							params.add(new BasicNameValuePair(
									Interface.newQueryKeys[2], type));
							httpData.fetchMore(params,
									"QueryOldQuestion.action", dataList,
									Interface.oldQueryFields);
						} else {
							loadQuestions(type, dataList);
						}
					}
				});
				if (minusOneTypeQuestions.size() == 0) {
					loadQuestions("-1", minusOneTypeQuestions);
				} else {
					showQuestions(minusOneTypeQuestions);
				}
			}
		}

	}

	/**
	 * A new adapter is built over dataList on each call, so the tab's list object becomes the one
	 * the screen reads. Tab 0 never shows the get-more footer, and tabs 1 and 2 always get it
	 * here.
	 */
	final void showQuestions(List dataList) {
		emptyHint.setVisibility(View.GONE);
		adapter = new QAAdapter(QAMain2Activity.this, dataList);
		pullList.setAdapter(adapter);
		if (tabIndex == 0) {
			pullList.hideFooter();
		} else {
			pullList.showFooter();
		}
	}
	
	/**
	 * When online, results go straight into dataList, not through staging, and are tagged 3. When
	 * offline, dataList is shown as it stands, even if empty, and no progress dialog appears.
	 */
	final void loadQuestions (String type, List dataList){
		if (new CheckNetwork(QAMain2Activity.this).isConnected()) {
			progressDialog.show();
			List params = new ArrayList();
			params.add(new BasicNameValuePair(Interface.newQueryKeys[0], "2"));
			params.add(new BasicNameValuePair(Interface.newQueryKeys[1], "0"));
			params.add(new BasicNameValuePair(Interface.newQueryKeys[2], type));
			httpData.fetchList(params,
					"QueryNewQuestion.action", dataList,
					Interface.newQueryFields, 3);
		} else {
			showQuestions(dataList);
		}
	}

	/**
	 * Tab 0 refreshes go through loadHotQuestions and code 2. On first entry, the database
	 * cache is shown before anything is fetched.
	 */
	final void initQuestions() {
		pullList.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadHotQuestions();
			}
		});
		// 首先显示数据库中的问题
		if (questions.size() == 0) {
			// Runs only while questions is empty, so readQuestions fills an empty list and cached
			// rows are never doubled.
			questions.clear();
			dbHelper.readQuestions(questions);
			showQuestions(questions);
			// 如果数据库中没有问题，就加载
			if (questions.size() == 0) {
				progressDialog.show();
				List params = new ArrayList();
				// The first tab 0 load sends only keys 0 and 2, with type "2", and no key 1. It
				// writes straight into questions under tag 1.
				params.add(new BasicNameValuePair(Interface.newQueryKeys[0], "2"));
				params.add(new BasicNameValuePair(Interface.newQueryKeys[2], "2"));
				httpData.fetchList(params, "QueryNewQuestion.action", questions,
						Interface.newQueryFields, 1);
			} else {
				// The cache is on screen, so the success toast of the next tag-2 refresh is
				// skipped.
				suppressToast = true;
			}
		} else {
			showQuestions(questions);
		}
	}

	/**
	 * Sends the same two parameters as the first tab 0 load. The result is staged in
	 * fetchedQuestions under tag 2 and does not touch questions until case 2 accepts it. No
	 * progress dialog is shown here.
	 */
	protected void loadHotQuestions() {
		List params = new ArrayList();
		params.add(new BasicNameValuePair(Interface.newQueryKeys[0], "2"));
		params.add(new BasicNameValuePair(Interface.newQueryKeys[2], "2"));
		httpData.fetchList(params, "QueryNewQuestion.action", fetchedQuestions,
				Interface.newQueryFields, 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m2_android_qa_main);
		pullList = (PullListView) findViewById(R.id.listview);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("加载中...");
		dbHelper = new DBQAHelper(this);
		// The loader is given this activity's handler, which is where all tagged results are
		// delivered.
		httpData = new HttpGetData(this, handler);
		emptyHint = (TextView) findViewById(R.id.emptyText);

		searchBar = findViewById(R.id.search_bar);

		searchButton = (Button) findViewById(R.id.mmm_letter_searchbar_search_button);
		searchButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				search();
			}
		});
		searchInput = (EditText) findViewById(R.id.mmm_letter_searchbar_search_box);

		cursor = (ImageView) findViewById(R.id.cursor);
		Bitmap cursorBmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.slide_red);
		// The cursor geometry is read from the bitmap's pixel width, not from the view's size.
		cursorWidth = cursorBmp.getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// The integer division rounds down. For example, a 1080 px screen with a 120 px cursor
		// gives (360 - 120) / 2 = 120 px.
		cursorOffset = (screenW / 3 - cursorWidth) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(cursorOffset, 0);
		cursor.setImageMatrix(matrix);

		tabOne = (TextView) findViewById(R.id.tab1);
		tabTwo = (TextView) findViewById(R.id.tab2);
		tabThree = (TextView) findViewById(R.id.tab3);

		tabOne.setOnClickListener(new MyOnClickListener(0));
		tabTwo.setOnClickListener(new MyOnClickListener(1));
		tabThree.setOnClickListener(new MyOnClickListener(2));
		
		newMsgDot = (ImageView) findViewById(R.id.new_msg);
		// The dot follows CheckNewMsg.qaMsgCount, as the Q&A badge does, now and on each QANewtActions broadcast.
		if (CheckNewMsg.qaMsgCount > 0) {
			newMsgDot.setVisibility(View.VISIBLE);
		} else {
			newMsgDot.setVisibility(View.GONE);
		}
		IntentFilter filter1 = new IntentFilter();
		filter1.addAction("com.sylefen.manager.QANewtActions");
		registerReceiver(msgReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (CheckNewMsg.qaMsgCount > 0) {
					newMsgDot.setVisibility(View.VISIBLE);
				} else {
					newMsgDot.setVisibility(View.GONE);
				}
			}
		}, filter1, RECEIVER_NOT_EXPORTED);
		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("com.sylefen.manager.refreshQA");
		registerReceiver(refreshReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The receiver repeats a tab-1 click. It slides the cursor from the current tab to
				// tab 1 and sets currentTab and tabIndex to 1 before it binds the listeners.
				int tabWidth = cursorOffset * 2 + cursorWidth;// 页卡1 -> 页卡2偏移量
				Animation animation = new TranslateAnimation(tabWidth * currentTab, tabWidth * 1,
						0, 0);
				currentTab = 1;
				animation.setFillAfter(true);// True:图片停在动画结束位置
				animation.setDuration(300);
				cursor.startAnimation(animation);
				tabIndex = 1;
				final String questionType = "0";
				// Both branches bind the same listeners. They differ only in that, when tab 1
				// already has items, the second branch also calls startRefresh on the list after
				// showing them. When tab 1 is empty, the first branch calls loadQuestions instead.
				if (zeroTypeQuestions.size() == 0) {
					pullList.setOnRefreshListener(new OnRefreshListener() {
						@Override
						public void onRefresh() {
							String type = ZERO_TYPE;
							progressDialog.show();
							List params = new ArrayList();
							params.add(new BasicNameValuePair(Interface.newQueryKeys[0],
									"2"));
							params.add(new BasicNameValuePair(Interface.newQueryKeys[1],
									"0"));
							params.add(new BasicNameValuePair(Interface.newQueryKeys[2],
									type));
							if(type.equals(ZERO_TYPE)){
							httpData.fetchList(params,
									"QueryNewQuestion.action",
									fetchedQuestions, Interface.newQueryFields, 4);
							} else if (type.equals(MINUS_ONE_TYPE)){
								httpData.fetchList(params,
										"QueryNewQuestion.action",
										fetchedQuestions, Interface.newQueryFields, 5);
							}
						}
					});
					pullList.setOnGetMoreListener(new OnGetMoreListener() {
						@Override
						public void onGetMore() {
							String type = questionType;
							List dataList = zeroTypeQuestions;
							if (dataList.size() > 0) {
								List params = new ArrayList();
								params.add(new BasicNameValuePair(
										Interface.oldQueryKeys[0], "2"));
								int indexLastOne = dataList.size();
								params.add(new BasicNameValuePair(
										Interface.oldQueryKeys[1],
										(String) ((Map) dataList.get(indexLastOne - 1))
												.get(Interface.newQueryFields[3])));
								params.add(new BasicNameValuePair(
										Interface.newQueryKeys[2], type));
								httpData.fetchMore(params,
										"QueryOldQuestion.action", dataList,
										Interface.oldQueryFields);
							} else {
								loadQuestions(type, dataList);
							}
						}
					});
					if (zeroTypeQuestions.size() == 0) {
						loadQuestions(questionType, zeroTypeQuestions);
					} else {
						showQuestions(zeroTypeQuestions);
					}
				} else {
					pullList.setOnRefreshListener(new OnRefreshListener() {
						@Override
						public void onRefresh() {
							String type = ZERO_TYPE;
							progressDialog.show();
							List params = new ArrayList();
							params.add(new BasicNameValuePair(Interface.newQueryKeys[0],
									"2"));
							params.add(new BasicNameValuePair(Interface.newQueryKeys[1],
									"0"));
							params.add(new BasicNameValuePair(Interface.newQueryKeys[2],
									type));
							if(type.equals(ZERO_TYPE)){
							httpData.fetchList(params,
									"QueryNewQuestion.action",
									fetchedQuestions, Interface.newQueryFields, 4);
							} else if (type.equals(MINUS_ONE_TYPE)){
								httpData.fetchList(params,
										"QueryNewQuestion.action",
										fetchedQuestions, Interface.newQueryFields, 5);
							}
						}
					});
					pullList.setOnGetMoreListener(new OnGetMoreListener() {
						@Override
						public void onGetMore() {
							String type = questionType;
							List dataList = zeroTypeQuestions;
							if (dataList.size() > 0) {
								List params = new ArrayList();
								params.add(new BasicNameValuePair(
										Interface.oldQueryKeys[0], "2"));
								int indexLastOne = dataList.size();
								params.add(new BasicNameValuePair(
										Interface.oldQueryKeys[1],
										(String) ((Map) dataList.get(indexLastOne - 1))
												.get(Interface.newQueryFields[3])));
								params.add(new BasicNameValuePair(
										Interface.newQueryKeys[2], type));
								httpData.fetchMore(params,
										"QueryOldQuestion.action", dataList,
										Interface.oldQueryFields);
							} else {
								loadQuestions(type, dataList);
							}
						}
					});
					if (zeroTypeQuestions.size() == 0) {
						loadQuestions(questionType, zeroTypeQuestions);
					} else {
						showQuestions(zeroTypeQuestions);
					}
					pullList.startRefresh();
				}
			}
		}, filter2, RECEIVER_NOT_EXPORTED);
		// 显示问题
		initQuestions();
	}
	

	/**
	 * The back key hides the TabManager menu if it is open, then closes a pending exit dialog.
	 * Otherwise it sends the user to the home screen, which leaves this activity running instead
	 * of finishing it. The menu key toggles the exit dialog and returns false. Any other key goes
	 * to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (TabManager.instance.isMenuShowing()) {
				TabManager.instance.hideMenu();
			} else {
				if (exitPending) {
					exitDialog.closeDialog(); 
					exitPending = false;
				} else {
					System.out.println("555555");
					Intent i = new Intent();
					i.setAction(Intent.ACTION_MAIN); 
					i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					i.addCategory(Intent.CATEGORY_HOME);
					startActivity(i); 
				}
			}
		} else if (keyCode == KeyEvent.KEYCODE_MENU
				&& event.getRepeatCount() == 0) {
			if (!exitPending) {
				exitDialog = new ExitBottomDialog(QAMain2Activity.this);
				exitDialog.showDialog();
				exitPending = true;
			} else {
				exitDialog.closeDialog();
				exitPending = false;
			}
			result = false;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// Unregisters both receivers that onCreate registered, so they stop receiving before the
		// activity is gone.
		unregisterReceiver(msgReceiver);
		unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}

	/**
	 * Toggles the search bar by whether it is currently shown.
	 */
	public void SearchQa(View view) {
		if (searchBar.isShown()) {
			searchBar.setVisibility(View.GONE);
		} else {
			searchBar.setVisibility(View.VISIBLE);
		}

	}

	public void clear(View view){
		if(searchInput.getText().toString() != null){
			searchInput.setText("");
		}
	}
	public void search() {
		// 执行搜索
		if (!searchInput.getText().toString().equals("")) {
			Intent intent = new Intent(this, QASearchResultActivity.class);
			intent.putExtra("keyword", searchInput.getText().toString());
			startActivity(intent);
		} else {
			WidgetAnim.showEmptyHint(this, searchInput);
		}
	}
}
