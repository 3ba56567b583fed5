/*
 * Lists the finished course downloads stored in download_course_table inside a view this class
 * does not own, and lets the user open or delete them. init finds the views, loads the rows into
 * courseList and registers a receiver, and unregister must be called later with the same context.
 * Each load builds a new DownLoadAdapter over courseList. The adapter's nested listeners do the
 * row work: a two-step delete that removes the table row and cached files, and a tap that opens
 * the course with its stored fields as extras.
 */
package com.sylefen.manager.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sylefen.manager.R;
import com.sylefen.manager.adapter.MyBaseAdapter;
import com.sylefen.manager.data.DBDownloadCourseHelper;
import com.sylefen.manager.imageviewloader.FileCache;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownLoadCourseActivity {

	private ListView listView;
	private TextView emptyView;
	private DownLoadAdapter adapter;
	private Context context;
	/**
	 * Holds one map per finished course, keyed by the names put in loadDownloadedCourses; it is
	 * cleared and refilled on every load.
	 */
	List courseList = new ArrayList();
	private BroadcastReceiver receiver;
	private View rootView;
	/**
	 * Shared with DeleteClickListner, which rewrites the count after each single delete.
	 */
	TextView countView;
	
	public DownLoadCourseActivity(View rootView,Context context) 
	{
		this.context = context;
		this.rootView = rootView;
	}
	
	/**
	 * Only valid after init, which creates and registers the receiver; the context must be the
	 * same one used to register it.
	 */
	public final void unregister()
	{
		context.unregisterReceiver(receiver);
	}
	
	/**
	 * mainCountView is kept as countView, so it must be set before the first load, which writes
	 * the count text into it.
	 */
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
        myFilter.addAction("com.sylefen.manager.dowanloadCourseFinish"); 
        myFilter.addAction("com.sylefen.manager.DeleteAllCourseFinish"); 
        // A finished download and a clear-all both trigger a full reload, so the list and count
        // follow changes made elsewhere.
        receiver = new ReloadReceiver(this);
        context.registerReceiver(receiver, myFilter);
	}
	
	
	// 获得所有已下载的课程
	final void loadDownloadedCourses()
	{
		// Clearing first keeps rows from doubling when the receiver reloads an already filled
		// list.
		courseList.clear();
			
		DBDownloadCourseHelper downloadCourseHelper = new DBDownloadCourseHelper(context);
		SQLiteDatabase db = downloadCourseHelper.getWritableDatabase();
	    // Only rows whose is_download_finished is 100 are listed, so courses still downloading are
	    // left out here.
	    String sql = "select * from download_course_table where is_download_finished = 100"; //已下载完成了的课程
		Cursor cursor = db.rawQuery(sql, null);
		if(cursor.getCount() > 0)
		{
			while(cursor.moveToNext())
			{
				// Columns are read by position, so the table's column order must match. Column 0
				// is never read, and column 18 becomes "orderdiy" while 17 is skipped.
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
				m.put("orderdiy",cursor.getString(18));
				courseList.add(m);
			}
			
			// 显示listview
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			
			// A new adapter is built on every load with courseList as its data, which also drops
			// any pending delete selection.
			adapter = new DownLoadAdapter(DownLoadCourseActivity.this,context, courseList);
			listView.setAdapter(adapter);
			
			// The count shows rows against the 20-course limit; with 3 finished rows it reads "已下载
			// (3/20)".
			countView.setText("已下载 (" + Integer.toString(courseList.size()) + "/" + Integer.toString(20) + ")");
			
			
		}
		else
		{
			// With no rows, the list is hidden and its previous adapter is left in place rather
			// than replaced.
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			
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

		@Override                      
	    public void onReceive(Context context, Intent intent) 
	    {
			activity.loadDownloadedCourses();
	    }    
	
	}

	static class DownLoadAdapter extends MyBaseAdapter 
	{
		/**
		 * Set on every getView call, so it only refers to the row currently being bound.
		 */
		ListItemView  holder = null;
		final DownLoadCourseActivity activity;
		/**
		 * -1 means no row is awaiting delete confirmation; otherwise it is the position whose
		 * button shows "确认删除".
		 */
		int selectedPosition = -1;
		/**
		 * The button last put into the confirm state, reset when another button is pressed or a
		 * delete completes.
		 */
		Button selectedButton;
	
		public DownLoadAdapter(DownLoadCourseActivity downCourse,Context con, List list) 
		{
			super(con, list);
		
			activity = downCourse;
		}
	
		/**
		 * 获取视图
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			// Recycled rows reuse the holder stored as the view tag, so findViewById runs only
			// when a row is first inflated.
			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.download_course_item, null);
				holder = new ListItemView(DownLoadAdapter.this);
			
				/** 得到各个控件的对象 */
				holder.icon = (ImageView) convertView.findViewById(R.id.downloadcourse_image);
				holder.titleView = (TextView) convertView.findViewById(R.id.title);
				holder.tagView = (TextView) convertView.findViewById(R.id.label);
				holder.timeView = (TextView) convertView.findViewById(R.id.time);
				holder.deleteButton = (Button) convertView.findViewById(R.id.downloadcourse_delete_btn);
			
				convertView.setTag(holder);
			}
			else
			{
				holder = (ListItemView) convertView.getTag();

			}
	
			// module_id picks the icon in pairs that differ by 9, such as "10" and "1" or "12" and
			// "3"; any other value gets the common thumbnail. module_id must not be null, because
			// equals is called on it.
			if(((Map) dataList.get(position)).get("module_id").equals("10")||((Map) dataList.get(position)).get("module_id").equals("1"))
			{
				holder.icon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.list_block_no_thumbanil_xuanze));
			}
			else if(((Map) dataList.get(position)).get("module_id").equals("12")||((Map) dataList.get(position)).get("module_id").equals("3"))
			{
				holder.icon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.list_block_yes_thumbnail_common));
			}
			else if(((Map) dataList.get(position)).get("module_id").equals("18")||((Map) dataList.get(position)).get("module_id").equals("9"))
			{
				holder.icon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.list_block_yes_thumbnail_common));
			}
			else if(((Map) dataList.get(position)).get("module_id").equals("16")||((Map) dataList.get(position)).get("module_id").equals("7"))
			{
				holder.icon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.list_block_no_thumbanil_xinzhi));
			}
			else if(((Map) dataList.get(position)).get("module_id").equals("15")||((Map) dataList.get(position)).get("module_id").equals("6"))
			{
				holder.icon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.list_block_yes_thumbnail_xue));
			}
			else if(((Map) dataList.get(position)).get("module_id").equals("11")||((Map) dataList.get(position)).get("module_id").equals("2"))
			{
				holder.icon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.list_block_no_thumbanil_tuijian));
			}
			else if(((Map) dataList.get(position)).get("module_id").equals("13")||((Map) dataList.get(position)).get("module_id").equals("4"))
			{
				holder.icon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.list_block_yes_thumbnail_ming));
			}
			else if(((Map) dataList.get(position)).get("module_id").equals("17")||((Map) dataList.get(position)).get("module_id").equals("8"))
			{
				holder.icon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.list_block_no_thumbanil_tujie));
			}
			else
			{
				holder.icon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.list_block_yes_thumbnail_common));
			}
		
			holder.titleView.setText((String) ((Map) dataList.get(position)).get("maintitle"));
			holder.tagView.setText((String) ((Map) dataList.get(position)).get("abilityTag"));
			holder.timeView.setText((String) ((Map) dataList.get(position)).get("time"));
		
			// A new listener is set on each bind so that it carries the position of the row now
			// shown in this recycled view.
			holder.deleteButton.setOnClickListener(new DeleteClickListner(this, position));
		
			// The confirm state is drawn from selectedPosition, not from the view, so a recycled
			// button never keeps another row's "确认删除" text.
			if(selectedPosition==position)
			{
				holder.deleteButton.setText("确认删除");
				holder.deleteButton.setBackgroundResource(R.drawable.delete_btn_confirm);
			}
			else
			{
				holder.deleteButton.setText("");
				holder.deleteButton.setBackgroundResource(R.drawable.delete_btn);
	
			}
		
			convertView.setOnClickListener(new MyClickListner(this, position));
		
			return convertView;
		}

		//每一行的模板

		static class ListItemView 
		{
	
			final DownLoadAdapter adapter;
	
			ListItemView(DownLoadAdapter DownLoadAdapter) {
				adapter = DownLoadAdapter;
			}

			public ImageView icon;
			public TextView titleView;
			public TextView tagView;
			public TextView timeView;
			public Button deleteButton;
		}

		/**
		 * The first click arms the button and the second click deletes. The button's own text
		 * carries the state between the two clicks.
		 */
		static class DeleteClickListner implements
				android.view.View.OnClickListener {

			private int position;
			final DownLoadAdapter adapter;
	
	
			public DeleteClickListner(DownLoadAdapter DownLoadAdapter, int pos) {
				adapter = DownLoadAdapter;
				position = pos;
			}

			@Override
			public void onClick(View v) {

				Button button = (Button) v;
				// The text matches only after a first click or a rebind with selectedPosition
				// equal to this row, so a single click never deletes.
				if (button.getText().toString().equals("确认删除"))
				{
					//从数据库中删除数据
					DBDownloadCourseHelper noteHelper = new DBDownloadCourseHelper(adapter.context);
					SQLiteDatabase dbNote = noteHelper.getWritableDatabase();
					// The row is matched on both module_id and module_content_ID.
					dbNote.execSQL("delete from download_course_table where module_id=? and module_content_ID=?",
							new Object[]{((Map) adapter.dataList.get(position)).get("module_id"),((Map) adapter.dataList.get(position)).get("module_content_ID")});
					dbNote.close();
			
					//删除视频、图片文件
					// 删除图片
					String imgUrl = (String) ((Map) adapter.dataList.get(position)).get("maximageurl");
					// A null or empty image path skips the lookup. Any failure while resolving or
					// deleting the file is swallowed, so the row is still removed.
					if (imgUrl != null && !imgUrl.equals(""))
					{
						try
						{
							new FileCache(adapter.context);
							// The cache key is the server URL followed by the stored relative
							// path, the same form used for the video below.
							File f = new File(FileCache.getImageCachePath(ConstValue.serverUrl() + imgUrl)); // 得到图片的缓存路径
							// Only a regular file is deleted; a missing path or a directory is
							// left as is.
							if (f.isFile() && f.exists())
							{
								f.delete();
							}
						}
						catch (Exception e)
						{

						}
					}
			
			
					String videoUrl = (String) ((Map) adapter.dataList.get(position)).get("videourl");
					if (videoUrl != null && !videoUrl.equals(""))
					{
						try
						{
							new FileCache(adapter.context);
							File f = new File(FileCache.getVideoCachePath(ConstValue.serverUrl() + videoUrl)); // 得到视频的缓存路径
					
							if (f.isFile() && f.exists())
							{
								f.delete();
							}
						}
						catch (Exception e)
						{

						}			
				
					}
			
					// The in-memory row is removed after the database and files, and the list is
					// redrawn without a reload from the table.
					adapter.dataList.remove(position);
					adapter.notifyDataSetChanged();

					// The count is rebuilt from activity.courseList, with the same "/20" limit
					// form as the full load.
					adapter.activity.countView.setText("已下载 (" + Integer.toString(adapter.activity.courseList.size()) + "/" + Integer.toString(20) + ")");
			
					//重置按钮状态
					if(adapter.selectedButton != null)
					{
						adapter.selectedButton.setText("");
						adapter.selectedButton.setBackgroundResource(R.drawable.delete_btn);
					}
			
					//更新下载课程状态
					Intent intent = new Intent();
					// Tells other screens that a download record is gone.
					intent.setAction("com.sylefen.manager.courseHaveDeleted");
					adapter.context.sendBroadcast(intent);
			
					// Clearing the selection means the next bind draws every button in its normal
					// state.
					adapter.selectedPosition = -1;
				}
				else
				{
			
					// Only one row can be armed at a time, so the previously armed button is reset
					// before this one is marked.
					if(adapter.selectedButton != null)
					{
						adapter.selectedButton.setText("");
						adapter.selectedButton.setBackgroundResource(R.drawable.delete_btn);
					}
			
			
					button.setText("确认删除");
					button.setBackgroundResource(R.drawable.delete_btn_confirm);
			
					adapter.selectedButton = button;
					// The redraw that follows rebinds the rows, and this row keeps its confirm
					// look through selectedPosition.
					adapter.selectedPosition = position;
					adapter.notifyDataSetChanged();
				}
		
		
		

			}
		}

		//列表项点击事件
		static class MyClickListner implements
				android.view.View.OnClickListener {

			private int position;
			final DownLoadAdapter adapter;
	
			public MyClickListner(DownLoadAdapter DownLoadAdapter, int pos) {
				adapter = DownLoadAdapter;
				position = pos;
			}

			/**
			 * Opens the course in download mode, passing each stored field except "orderdiy" as a
			 * string extra.
			 */
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(adapter.context,NoteNoCommentActivity.class);
				intent.putExtra("type", "download");
				intent.putExtra("abilityTag", (String) ((Map) adapter.dataList.get(position)).get("abilityTag"));
				intent.putExtra("moduleTag", (String) ((Map) adapter.dataList.get(position)).get("moduleTag"));
				intent.putExtra("maintitle", (String) ((Map) adapter.dataList.get(position)).get("maintitle"));
				intent.putExtra("subtitle", (String) ((Map) adapter.dataList.get(position)).get("subtitle"));
				intent.putExtra("content", (String) ((Map) adapter.dataList.get(position)).get("content"));
				intent.putExtra("time", (String) ((Map) adapter.dataList.get(position)).get("time"));
				intent.putExtra("note_count", (String) ((Map) adapter.dataList.get(position)).get("note_count"));
				intent.putExtra("favo_count", (String) ((Map) adapter.dataList.get(position)).get("favo_count"));
				intent.putExtra("extraImgUrl", (String) ((Map) adapter.dataList.get(position)).get("extraImgUrl"));
				intent.putExtra("module_id", (String) ((Map) adapter.dataList.get(position)).get("module_id"));
				intent.putExtra("module_content_ID", (String) ((Map) adapter.dataList.get(position)).get("module_content_ID"));
				intent.putExtra("maximageurl", (String) ((Map) adapter.dataList.get(position)).get("maximageurl"));
				intent.putExtra("videourl", (String) ((Map) adapter.dataList.get(position)).get("videourl"));
				intent.putExtra("remarks", (String) ((Map) adapter.dataList.get(position)).get("remarks"));
				intent.putExtra("introduce", (String) ((Map) adapter.dataList.get(position)).get("introduce"));
				adapter.context.startActivity(intent);
		
			}
		}
	}
}
