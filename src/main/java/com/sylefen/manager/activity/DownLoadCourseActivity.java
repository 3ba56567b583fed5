package com.sylefen.manager.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sylefen.manager.R;
import com.sylefen.manager.data.DBDownloadCourseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Not an Activity: it lists finished downloads inside a supplied root view. init must run before
 * loadDownloadedCourses, which needs countView and the list views.
 */
public class DownLoadCourseActivity {

	private ListView listView;
	private TextView emptyView;
	private DownLoadCourseActivity$DownLoadAdapter adapter;
	private Context context;
	List courseList = new ArrayList();
	private BroadcastReceiver receiver;
	private View rootView;
	TextView countView;
	
	public DownLoadCourseActivity(View rootView,Context context) 
	{
		this.context = context;
		this.rootView = rootView;
	}
	
	/**
	 * Undoes the registration made in init, so it is only valid after init has run.
	 */
	public final void unregister()
	{
		context.unregisterReceiver(receiver);
	}
	
	protected final void  init(TextView mainCountView) 
	{
		
		countView = mainCountView;
		//得到listview控件
		listView = (ListView) rootView.findViewById(R.id.downloadCourse_listView);
		//当没有内容时的提示
		emptyView = (TextView) rootView.findViewById(R.id.emptyText);
		
		loadDownloadedCourses();
		
		//课程下载完成或全部清空后发送的广播
		IntentFilter myFilter = new IntentFilter();                                        
        // Both actions trigger a full reload. These strings must match the senders exactly,
        // spelling included.
        myFilter.addAction("com.sylefen.manager.dowanloadCourseFinish"); 
        myFilter.addAction("com.sylefen.manager.DeleteAllCourseFinish"); 
        receiver = new ReloadReceiver(this);
        context.registerReceiver(receiver, myFilter);
	}
	
	
	// 获得所有已下载的课程
	final void loadDownloadedCourses()
	{
		courseList.clear();
			
		DBDownloadCourseHelper downloadCourseHelper = new DBDownloadCourseHelper(context);
		SQLiteDatabase db = downloadCourseHelper.getWritableDatabase();
	    String sql = "select * from download_course_table where is_download_finished = 100"; //已下载完成了的课程
		Cursor cursor = db.rawQuery(sql, null);
		if(cursor.getCount() > 0)
		{
			while(cursor.moveToNext())
			{
				Map m = new HashMap();
				m.put("abilityTag",cursor.getString(1));
				m.put("moduleTag",cursor.getString(2));
				m.put("maintitle",cursor.getString(3));
				m.put("subtitle",cursor.getString(4));
				m.put("content",cursor.getString(5));
				m.put("extraImgUrl",cursor.getString(6));
				m.put("time",cursor.getString(7));
				m.put("note_count",cursor.getString(8));
				m.put("favo_count",cursor.getString(9));
				m.put("module_id",cursor.getString(10));
				m.put("module_content_url",cursor.getString(11));
				m.put("module_content_ID",cursor.getString(12));
				m.put("maximageurl",cursor.getString(13));
				m.put("videourl",cursor.getString(14));
				m.put("remarks",cursor.getString(15));
				m.put("introduce",cursor.getString(16));
				// Column 17 is not read; index 18 is stored as "orderdiy".
				m.put("orderdiy",cursor.getString(18));
				courseList.add(m);
			}
			
			// 显示listview
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			
			adapter = new DownLoadCourseActivity$DownLoadAdapter(DownLoadCourseActivity.this,context, courseList);
			listView.setAdapter(adapter);
			
			// Example: 3 finished rows show "已下载 (3/20)". The 20 matches the cap in
			// isCourseLimitReached, which also counts unfinished rows.
			countView.setText("已下载 (" + Integer.toString(courseList.size()) + "/" + Integer.toString(20) + ")");
			
			
		}
		else
		{
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			
			// The empty state shows no cap.
			countView.setText("已下载 (0)");
			
		}
		cursor.close();
		db.close();
	}
	
	
	
	
	

	static class ReloadReceiver extends BroadcastReceiver {


		final DownLoadCourseActivity activity;
	
		ReloadReceiver(DownLoadCourseActivity downloadcourseactivity) {
			super();
			activity = downloadcourseactivity;
		}

		/**
		 * Either registered action reloads the finished courses from the database; the intent's
		 * contents are ignored.
		 */
		@Override                      
	    public void onReceive(Context context, Intent intent) 
	    {
			activity.loadDownloadedCourses();
	    }    
	
	}
}
