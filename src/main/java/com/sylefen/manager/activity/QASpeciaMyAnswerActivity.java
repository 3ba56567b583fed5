/*
 * Lists the current user's answers, one page at a time. onCreate hides the empty view and requests
 * the first page into answers with cursor "0". Handler case 1 attaches the adapter, shows the
 * empty view for zero answers and enables paging from 10 answers upward. Each further page is
 * fetched into newAnswers, keyed by the last answer's userCommentReturns[1] field, and case 2
 * appends it.
 */
package com.sylefen.manager.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.sylefen.manager.R;
import com.sylefen.manager.adapter.QAMyAnswerAdapter;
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

public class QASpeciaMyAnswerActivity  extends Activity{
	HttpGetData dataLoader;
	SchoProgress progress;
	PullListView listView;
	List answers = new ArrayList();
	List newAnswers = new ArrayList();
	QAMyAnswerAdapter adapter;
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					ToastShow.show(QASpeciaMyAnswerActivity.this, "连接错误！");
					// Ending the get-more state here lets the footer recover after a failed page.
					listView.onGetMoreComplete();
					break;
				case 1:
					adapter = new QAMyAnswerAdapter(QASpeciaMyAnswerActivity.this, answers);
					listView.setAdapter(adapter);
					// This view was hidden in onCreate and is shown only when the first page is
					// empty.
					if (answers.size() == 0) findViewById(R.id.myanswer_empty).setVisibility(View.VISIBLE);
			        // At least 10 answers enables paging; fewer hides the footer, since no more
			        // pages are offered.
			        if (answers.size() >= 10) {
			            listView.setOnGetMoreListener(new PullListView.OnGetMoreListener() {
			                @Override
			                public void onGetMore() {
			                    // Each get-more request shows the progress again; the handler
			                    // dismisses it.
			                    progress.show();
			                    List params = new ArrayList();
			                    params.add(new BasicNameValuePair(Interface.userCommentParams[0], MyInfo.userId));
			                    int size = answers.size();
			                    // The last answer's userCommentReturns[1] value serves as the
			                    // paging cursor.
			                    params.add(new BasicNameValuePair(Interface.userCommentParams[1], (String) ((Map) answers.get(size - 1)).get(Interface.userCommentReturns[1])));
			                    dataLoader.fetchList(params, "QueryCommentForUser_1.action", newAnswers, Interface.userCommentReturns, 2);
			                }
			            });
			            listView.showFooter();
			        } else 
			            listView.hideFooter();
					break;
				case 2:
					// Appends to the list that backs the adapter, then refreshes the adapter; an
					// empty page only shows a toast.
					if (newAnswers.size() > 0) {
						answers.addAll(newAnswers);
						adapter.notifyDataSetChanged();
					} else if (newAnswers.size() == 0) {
						ToastShow.show(QASpeciaMyAnswerActivity.this, "已显示所有问题");	
					}
					listView.onGetMoreComplete();
					break;
				}

			// Runs for both success and failure messages.
			progress.dismiss();
			super.handleMessage(msg);
		}
	};
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.my_answer);
			progress=SchoProgress.create(this); 
			listView = (PullListView) findViewById(R.id.qa_more_listview);
			findViewById(R.id.myanswer_empty).setVisibility(View.GONE);
	        dataLoader = new HttpGetData(this, handler);
		    // Shown before the first request, then dismissed by the handler.
		    progress.show();
		    List params=new ArrayList();
	        params.add(new BasicNameValuePair(Interface.userCommentParams[0], MyInfo.userId));
	        params.add(new BasicNameValuePair(Interface.userCommentParams[1], "0"));
	        dataLoader.fetchList(params, "QueryCommentForUser_1.action", answers, Interface.userCommentReturns, 1); 
		}
		
	//返回按钮
	public void Back(View v){
		finish();
	}
	}
