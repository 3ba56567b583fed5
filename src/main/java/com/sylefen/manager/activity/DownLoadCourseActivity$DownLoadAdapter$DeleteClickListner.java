package com.sylefen.manager.activity;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Button;

import com.sylefen.manager.R;
import com.sylefen.manager.data.DBDownloadCourseHelper;
import com.sylefen.manager.imageviewloader.FileCache;

import java.io.File;
import java.util.Map;

/**
 * Two-tap delete. The first tap arms the row's button with the confirm label. The second tap
 * removes the database row, its cached files and the list entry.
 */
class DownLoadCourseActivity$DownLoadAdapter$DeleteClickListner implements
		android.view.View.OnClickListener {

	private int position;
	final DownLoadCourseActivity$DownLoadAdapter adapter;
	
	
	public DownLoadCourseActivity$DownLoadAdapter$DeleteClickListner(DownLoadCourseActivity$DownLoadAdapter DownLoadAdapter, int pos) {
		adapter = DownLoadAdapter;
		position = pos;
	}

	@Override
	public void onClick(View v) {

		Button button = (Button) v;
		// The button's label holds the state: only a button already showing the confirm text
		// deletes.
		if (button.getText().toString().equals("确认删除"))
		{
			//从数据库中删除数据
			DBDownloadCourseHelper noteHelper = new DBDownloadCourseHelper(adapter.context);
			SQLiteDatabase dbNote = noteHelper.getWritableDatabase();
			// Rows are matched by module_id plus module_content_ID, both taken from the entry at
			// the captured position.
			dbNote.execSQL("delete from download_course_table where module_id=? and module_content_ID=?",
					new Object[]{((Map) adapter.dataList.get(position)).get("module_id"),((Map) adapter.dataList.get(position)).get("module_content_ID")});
			dbNote.close();
			
			//删除视频、图片文件
			// 删除图片
			String imgUrl = (String) ((Map) adapter.dataList.get(position)).get("maximageurl");
			if (imgUrl != null && !imgUrl.equals(""))
			{
				try
				{
					new FileCache(adapter.context);
					// The cache path is looked up from the full URL, not the stored relative path.
					// Failures are ignored, so the list entry is still removed.
					File f = new File(FileCache.getImageCachePath(ConstValue.serverUrl() + imgUrl)); // 得到图片的缓存路径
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
			
			adapter.dataList.remove(position);
			adapter.notifyDataSetChanged();

			adapter.activity.countView.setText("已下载 (" + Integer.toString(adapter.activity.courseList.size()) + "/" + Integer.toString(20) + ")");
			
			//重置按钮状态
			if(adapter.selectedButton != null)
			{
				adapter.selectedButton.setText("");
				adapter.selectedButton.setBackgroundResource(R.drawable.delete_btn);
			}
			
			//更新下载课程状态
			Intent intent = new Intent();
			intent.setAction("com.sylefen.manager.courseHaveDeleted");
			adapter.context.sendBroadcast(intent);
			
			// Resetting to -1 stops getView from showing a confirm label on whatever row now sits
			// at the old position.
			adapter.selectedPosition = -1;
		}
		else
		{
			
			// Only one row is armed at a time, so the previous button is disarmed first.
			if(adapter.selectedButton != null)
			{
				adapter.selectedButton.setText("");
				adapter.selectedButton.setBackgroundResource(R.drawable.delete_btn);
			}
			
			
			button.setText("确认删除");
			button.setBackgroundResource(R.drawable.delete_btn_confirm);
			
			adapter.selectedButton = button;
			adapter.selectedPosition = position;
			// Repaint so that recycled rows take their label from selectedPosition rather than
			// from a stale button.
			adapter.notifyDataSetChanged();
		}
		
		
		

	}
}
