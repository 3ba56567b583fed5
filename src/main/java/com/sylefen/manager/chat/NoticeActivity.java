/*
 * Shows every notice stored in the local chat database as a list. onCreate loads the notices into
 * a list, wraps the list in NoticeAdapter and scrolls to the last entry. Each row shows a notice's
 * time above its content.
 */
package com.sylefen.manager.chat;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sylefen.manager.R;
import com.sylefen.manager.data.DBChatHelper;

import java.util.ArrayList;
import java.util.List;

public class NoticeActivity extends Activity{

	private ListView listView;
	private NoticeAdapter adapter;
	private List notices = new ArrayList();
	
	/**
	 * Closes the screen; it takes the clicked view as a click handler does.
	 */
	public void Back(View view){
		finish();
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_notice);

		this.listView = (ListView)super.findViewById(R.id.activity_notice_list);
		DBChatHelper helper = new DBChatHelper(NoticeActivity.this);
	 	helper.loadNotices(notices);
		adapter = new NoticeAdapter(NoticeActivity.this, notices);
		listView.setAdapter(adapter);		
		// Jumps to the last loaded notice, the final entry in the stored order.
		listView.setSelection(notices.size() - 1);
	}
	
	public class NoticeAdapter extends BaseAdapter{
		private Context context;
		LayoutInflater inflater; 
		private List items;
		
		public NoticeAdapter(Context context, List items) {
			this.context = context;
			this.items = items;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {	
			ServerNoticeMsg item = (ServerNoticeMsg)items.get(position);
				// Inflates a new row on every call and ignores convertView, so no row view is
				// reused.
				View view = inflater.inflate(R.layout.activity_notice_item, null);
				TextView topLineView = (TextView)view.findViewById(R.id.activity_notice_item_topLine);
				TextView contentView = (TextView)view.findViewById(R.id.activity_notice_item_content);
				topLineView.setText(item.getNoticeTime());
				contentView.setText(item.getNoticeContent());
				
				return view;
		}

		
		
	}
	
}
