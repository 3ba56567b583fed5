/*
 * Shows search results for the keyword passed in the intent. onCreate shows a progress dialog and
 * starts one request that fills results. The handler then reports the count, attaches the adapter
 * and dismisses the dialog.
 */
package com.sylefen.manager.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sylefen.manager.R;
import com.sylefen.manager.adapter.QAAdapter;
import com.sylefen.manager.service.Interface;
import com.sylefen.manager.util.HttpGetData;
import com.sylefen.manager.util.ToastShow;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 搜索结果
 */
public class QASearchResultActivity extends Activity{
	private String keyword;
	private HttpGetData dataLoader;
	ListView resultList;
	TextView countText;
	ProgressDialog progressDialog;
	List results = new ArrayList();
	QAAdapter adapter;
	/**
	 * Case 1 reads the results list that the request in onCreate fills. Case 0 only shows a
	 * connection-error toast.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					ToastShow.show(QASearchResultActivity.this, "连接错误！");
					break;
				case 1:
					// With no results, the count text explains that nothing was found and no
					// adapter is attached.
					if(results.size()==0){
						countText.setText("没有搜索到相关结果");
					}else{
					countText.setText("共搜索到"+results.size()+"条相关结果");
					adapter=new QAAdapter(QASearchResultActivity.this, results);
					resultList.setAdapter(adapter);
					}
					break;
				}
				// Runs for every message, so the dialog closes after either success or failure.
				progressDialog.dismiss();
			super.handleMessage(msg);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qa_more);
		resultList=(ListView) findViewById(R.id.qa_more_search);
		countText=(TextView) findViewById(R.id.qa_more_count);
		progressDialog=new ProgressDialog(this);
		progressDialog.setMessage("正在搜索");
		progressDialog.show();
		dataLoader = new HttpGetData(this, handler);
		// The keyword comes from the "keyword" extra that QAMainActivity.search sets.
		keyword=this.getIntent().getStringExtra("keyword");
		//根据关键字搜索问答问题
		List params = new ArrayList();
		params.add(new BasicNameValuePair(Interface.searchParams[0],"2"));
		params.add(new BasicNameValuePair(Interface.searchParams[1],keyword));
		// The final 1 matches the handler case that fills the list.
		dataLoader.fetchList(params, "QueryMindsForSearch.action", results, Interface.searchReturns, 1);
	}
	public void back(View v){
		this.finish();
	}
}
