/*
 * Shows one pull-to-refresh list of questions for a single question type and keeps it in step with
 * the server. init() must run once, before anything else: it binds the views, sets up the loader
 * and does the first load. Loads go through HttpGetData, whose results come back to the shared
 * handler, which switches on the tag passed with each request. Tag 1 rebuilds the list from
 * questions and turns on paging, and tag 3 appends an older page from olderQuestions. A refresh
 * can come from a pull gesture, from the "refreshQA" broadcast or from onRefreshSignal, and each
 * of these loads into the same questions list.
 */
package com.sylefen.manager.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylefen.manager.R;
import com.sylefen.manager.adapter.QAAdapter;
import com.sylefen.manager.service.Interface;
import com.sylefen.manager.util.CheckNetwork;
import com.sylefen.manager.util.HttpGetData;
import com.sylefen.manager.util.PullListView;
import com.sylefen.manager.util.ToastShow;
import com.sylefen.manager.view.SchoProgress;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class QALatest {
	Context context;
	SchoProgress progress;
	PullListView pullList;
	HttpGetData httpData;
	/**
	 * Backs the adapter that case 1 builds. Tag-1 loads write into it directly, and both case 2
	 * and case 3 add to it. refreshList also uses its size to choose between a first load and a
	 * reload.
	 */
	List questions = new ArrayList();
	List updatedQuestions = new ArrayList();
	/**
	 * Staging list for older pages fetched by get-more with tag 3. Case 3 appends its contents to
	 * questions.
	 */
	List olderQuestions = new ArrayList();
	QAAdapter adapter;
	private boolean loading = false;
	private View emptyView;
	private ImageView emptyImage;
	private TextView emptyText;
	private View rootView;
	private BroadcastReceiver refreshReceiver;
	String questionType;

	public QALatest(View view, Context c, String type) {
		this.context = c;
		this.rootView = view;
		this.questionType = type;
	}

	/**
	 * Sets progress, pullList and httpData, which every later method uses. httpData must exist
	 * before refreshList runs, because refreshList fetches through it.
	 */
	protected void init() {
		progress = SchoProgress.create(context);
		pullList = (PullListView) rootView.findViewById(R.id.qa_part_list);
		emptyView = rootView.findViewById(R.id.empty_linear);
		emptyImage = (ImageView) rootView.findViewById(R.id.empty_image);
		emptyText = (TextView) rootView.findViewById(R.id.empty_text);
		pullList.setOnRefreshListener(new PullListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				loadNewQuestions();
			}
		});
		httpData = new HttpGetData(context, handler);
		refreshList();
		// 注册广播
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.sylefen.manager.refreshQA");
		refreshReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Only question type "0" reloads on the refresh broadcast. Other types ignore it.
				if(questionType.equals("0")){
					refreshList();
				}
			}
		};
		// The receiver stays registered until unregister() is called with this same instance.
		context.registerReceiver(refreshReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
	}

	/**
	 * The progress dialog is shown here and closed by the handler once any message arrives. The
	 * three parameters are "2", "0" and the question type. The result is written into questions
	 * and tagged 1.
	 */
	void loadNewQuestions() {
		progress.show();
		List params = new ArrayList();
		params.add(new BasicNameValuePair(Interface.newQueryKeys[0], "2"));
		params.add(new BasicNameValuePair(Interface.newQueryKeys[1], "0"));
		params.add(new BasicNameValuePair(Interface.newQueryKeys[2], questionType));
		httpData.fetchList(params, "QueryNewQuestion.action", questions,
				Interface.newQueryFields, 1);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ToastShow.show(context, "连接错误！");
				// a failed load ends the pull or get-more it came from, so it can be tried again
				pullList.onRefreshComplete();
				pullList.onGetMoreComplete();
				break;
			case 1:
				// Paging is turned on only after a load of 10 or more items. For example, a load
				// of 7 items gets no footer and no get-more listener.
				if (questions.size() >= 10) {
					pullList.setOnGetMoreListener(new PullListView.OnGetMoreListener() {

						@Override
						public void onGetMore() {
							List params = new ArrayList();
							params.add(new BasicNameValuePair(
									Interface.oldQueryKeys[0], "2"));
							// The oldQueryKeys[1] cursor is the newQueryFields[3] value of the
							// last item shown. With 12 items, indexLastOne is 12 and item 11
							// supplies the cursor.
							int indexLastOne = questions.size();
							params.add(new BasicNameValuePair(
									Interface.oldQueryKeys[1],
									(String) ((Map) questions.get(indexLastOne - 1))
											.get(Interface.newQueryFields[3])));
							params.add(new BasicNameValuePair(
									Interface.newQueryKeys[2], questionType));
							httpData.fetchList(params,
									"QueryOldQuestion.action", olderQuestions,
									Interface.oldQueryFields, 3);
						}
					});
					pullList.showFooter();
				}
				// A new adapter is built for each tag-1 result, so the list shows the contents of
				// questions after the reload.
				adapter = new QAAdapter(context, questions);
				pullList.setAdapter(adapter);
				pullList.onRefreshComplete();
				break;
			case 2:
				if (updatedQuestions.size() > 0) {
					// Index 0 puts the updated items ahead of the existing ones and keeps their
					// own order.
					questions.addAll(0, updatedQuestions);
					adapter.notifyDataSetChanged();
				}
				ToastShow.show(context,
						"已更新" + Integer.toString(updatedQuestions.size()) + "个问题");
				pullList.onRefreshComplete();
				break;
			case 3:
				if (olderQuestions.size() > 0) {
					questions.addAll(olderQuestions);
					adapter.notifyDataSetChanged();
				} else if (olderQuestions.size() == 0) {
					ToastShow.show(context, "已显示所有问题");
				}
				pullList.onGetMoreComplete();
				break;
			default:
				break;
			}
			// Runs after every message, including the error case and unknown codes, so each show()
			// has a matching dismiss.
			progress.dismiss();
			super.handleMessage(msg);
		}
	};

	void refreshList() {
		// An empty list always goes through loadNewQuestions. A non-empty list reloads only when
		// the network is connected, and it fetches on a new thread. If the device is offline and
		// the list has items, nothing happens and no progress dialog is shown.
		if (questions.size() == 0) {
			loadNewQuestions();
		} else {
			if (new CheckNetwork(context).isConnected()) {
				progress.show();
				new Thread() {
					public void run() {
						List params = new ArrayList();
						params.add(new BasicNameValuePair(Interface.newQueryKeys[0],
								"2"));
						params.add(new BasicNameValuePair(Interface.newQueryKeys[1],
								"0"));
						params.add(new BasicNameValuePair(Interface.newQueryKeys[2], questionType));
						httpData.fetchList(params,
								"QueryNewQuestion.action", questions,
								Interface.newQueryFields, 1);
					}
				}.start();
			}
		}
	}

	void unregister() {
		context.unregisterReceiver(refreshReceiver);
	}

	/**
	 * Only code 1 triggers a reload. Any other code is ignored.
	 */
	protected void onRefreshSignal(int refreshCode) {
		if(refreshCode == 1){
			refreshList();
		}
	}
}
