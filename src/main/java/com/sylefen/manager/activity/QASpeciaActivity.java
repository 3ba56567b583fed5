/*
 * Lists either hot questions or the user's own questions, selected by the "type" extra ("hot" or
 * "myQuestion"). onCreate sets the title and requests the first page into items. In handler case
 * 1, the adapter for that type is attached and paging is enabled if the first page holds at least
 * 10 items. Each later page is requested into newItems, keyed by the time field of the last item
 * shown. Handler case 2 appends those items and refreshes the adapter.
 */
package com.sylefen.manager.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.sylefen.manager.R;
import com.sylefen.manager.adapter.QAAdapter;
import com.sylefen.manager.adapter.QAAdapterMyQuestion;
import com.sylefen.manager.service.Interface;
import com.sylefen.manager.util.HttpGetData;
import com.sylefen.manager.util.MyInfo;
import com.sylefen.manager.util.PullListView;
import com.sylefen.manager.util.ToastShow;
import com.sylefen.manager.view.SchoProgress;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class QASpeciaActivity extends Activity {
private HttpGetData dataLoader;
SchoProgress progress;
PullListView listView;
/**
 * items backs the adapter; newItems receives each further page before it is appended.
 */
List items = new ArrayList();
List newItems = new ArrayList();
QAAdapterMyQuestion myQuestionAdapter;
QAAdapter hotAdapter;
TextView emptyText;
/**
 * Holds "hot" or "myQuestion"; any other value leaves the default title and sends no request.
 */
String type;
private Handler handler = new Handler() {
	public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ToastShow.show(QASpeciaActivity.this, "连接错误！");
				// Completing the get-more state on error lets the footer recover after a failed
				// page.
				listView.onGetMoreComplete();
				break;
			case 1:
				// An empty first page hides the footer and shows the empty text, but the adapter
				// is still attached below.
				if (items.size() == 0) {
					listView.hideFooter();
					emptyText.setVisibility(View.VISIBLE);
				} else {
					emptyText.setVisibility(View.GONE);
					// Fewer than 10 items on the first page means no further page is offered.
					if(items.size()>=10){
						// Older pages follow the time of the last question shown.
						listView.setOnGetMoreListener(new PullListView.OnGetMoreListener() {
							@Override
							public void onGetMore() {
								// Reads questionKeys[3] from the last item as the paging cursor.
								String last = (String) ((Map) items.get(items.size() - 1)).get(Interface.questionKeys[3]);
								List params = new ArrayList();
								if (type.equals("hot")) {
									params.add(new BasicNameValuePair(Interface.oldQueryKeys[0], "2"));
									params.add(new BasicNameValuePair(Interface.oldQueryKeys[1], last));
									params.add(new BasicNameValuePair(Interface.newQueryKeys[2], "2"));
									// The hot type pages through QueryOldQuestion, while the
									// user's own questions page through QueryMindForUser_1 with
									// the user id.
									dataLoader.fetchList(params, "QueryOldQuestion.action", newItems, Interface.oldQueryFields, 2);
								} else {
									params.add(new BasicNameValuePair(Interface.userQuestionParams[0], MyInfo.userId));
									params.add(new BasicNameValuePair(Interface.userQuestionParams[1], last));
									dataLoader.fetchList(params, "QueryMindForUser_1.action", newItems, Interface.userQuestionReturns, 2);
								}
							}
						});
						listView.showFooter();
					}
				}
				if(type.equals("hot")){
					hotAdapter = new QAAdapter(QASpeciaActivity.this, items);
					listView.setAdapter(hotAdapter);
				}else if(type.equals("myQuestion")){
					myQuestionAdapter = new QAAdapterMyQuestion(QASpeciaActivity.this, items);
					listView.setAdapter(myQuestionAdapter);
				}
				break;
			case 2:
				// An empty page shows the toast that all questions are displayed, leaving the list
				// unchanged.
				if (newItems.size() > 0) {
					items.addAll(newItems);
					if(type.equals("hot")){
						hotAdapter.notifyDataSetChanged();
					}else if(type.equals("myQuestion")){
						myQuestionAdapter.notifyDataSetChanged();
					}
				} else if (newItems.size() == 0) {
					ToastShow.show(QASpeciaActivity.this, "已显示所有问题");	
				}
				listView.onGetMoreComplete();
				break;
			}

		// Dismissed for every message, including failures.
		progress.dismiss();
		super.handleMessage(msg);
	}
};



@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.qa_specia);
	progress=SchoProgress.create(this); 
	listView = (PullListView) findViewById(R.id.qa_more_listview);
    // The footer stays hidden until the first page shows there may be more.
    listView.hideFooter();
    TextView title = (TextView) findViewById(R.id.title);
    emptyText = (TextView) findViewById(R.id.qa_more_empty);
    dataLoader = new HttpGetData(this, handler);
	type = this.getIntent().getStringExtra("type");
	if (type.equals("hot")) {
        title.setText("热门问答");
		
	}else if(type.equals("myQuestion")){
		 title.setText("我提的问题");
	}
    // Shown before the request starts; the handler dismisses it.
    progress.show();
	if (type.equals("hot")) {
        List params=new ArrayList();
        params.add(new BasicNameValuePair(Interface.newQuestionParams[0],"2"));
        params.add(new BasicNameValuePair(Interface.newQuestionParams[2],"2"));
        dataLoader.fetchList(params, "QueryNewQuestion.action", items, Interface.newQuestionReturns, 1);
	}else if(type.equals("myQuestion")){
		 List params =new ArrayList();
		 params.add(new BasicNameValuePair(Interface.userQuestionParams[0],MyInfo.userId));
		 // "0" is sent as the cursor for the first page; later pages send the last item's value
		 // instead.
		 params.add(new BasicNameValuePair(Interface.userQuestionParams[1],"0"));
		 dataLoader.fetchList(params, "QueryMindForUser_1.action", items, Interface.userQuestionReturns, 1);
	}
}
//返回按钮
public void Back(View v){
	finish();
}
}
