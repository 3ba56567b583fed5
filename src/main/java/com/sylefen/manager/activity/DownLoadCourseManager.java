/*
 * Manages the downloaded-course store outside any screen: it starts, pauses or resumes a single
 * download, enforces a 20-row limit and clears all finished courses. Clearing asks first through a
 * confirm dialog. On confirm it deletes the finished rows, sweeps the video cache directory except
 * for names in keepFileNames, and broadcasts DeleteAllCourseFinish, which makes
 * DownLoadCourseActivity reload.
 */
package com.sylefen.manager.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import com.sylefen.manager.data.DBDownloadCourseHelper;
import com.sylefen.manager.imageviewloader.FileCache;
import com.sylefen.manager.util.CourseDownloader;
import com.sylefen.manager.util.ToastShow;
import com.sylefen.manager.view.SchoDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DownLoadCourseManager {
	
	/**
	 * File names, compared exactly, that a sweep must not delete; when it is empty, every file in
	 * the directory is removed.
	 */
	List keepFileNames = new ArrayList();
	Context context;
	public DownLoadCourseManager(Context con) {
		context = con;
	}

	// 删除目录下不在保留列表中的文件，目录存在时返回true
	static boolean deleteUnkeptFiles(DownLoadCourseManager manager, String rootPath) {
		boolean success = false;
		// Returns true whenever the directory exists, even if some deletes failed. A missing path
		// or a plain file returns false and deletes nothing.
		File dir = new File(rootPath);
		if (dir.exists() && dir.isDirectory()) {
			File file = null;
			String files[] = dir.list();
			boolean isKeep = false;
			
	        for (int i = 0; i < files.length; i++) 
	        {
	            // Adds a separator only when it is missing, so "/a/b" and "/a/b/" both give
	            // "/a/b/x.mp4".
	            if (rootPath.endsWith(File.separator)) 
	            {
	                file = new File(rootPath + files[i]);
	            } 
	            else 
	            {
	                file = new File(rootPath + File.separator + files[i]);
	            }
	            
	            // Subdirectories are skipped and not entered, so only files directly in rootPath
	            // are swept.
	            if ( file.isFile() ) 
	            {
	            	isKeep = false;
	            	for(int j = 0;j<manager.keepFileNames.size();j++)
	            	{
	            		
	            		if(file.getName().equals(manager.keepFileNames.get(j)))
	            		{
	            			isKeep = true;
	            			break;
	            		}
	            		
	            	}
	            	
	            	if(!isKeep)
	            	{
	            		file.delete();

	            	}
	                
	            }
	        }
	        
			success = true;
		}
		return success;
	}

	/**
	 * 确认后清空所有已下载的课程
	 */
	public void DeleteAllCourse() {

			SchoDialog dialog = new SchoDialog(context, "清空所有已下载课程？");
			dialog.setConfirmListener(new DeleteAllConfirmListener(this, dialog));
			dialog.showDialog();
	}

	/**
	 * Stores the given list itself, so later changes the caller makes to it affect the next sweep.
	 */
	public final void setKeepFileNames(List keepFileNames) {
		this.keepFileNames = keepFileNames;
	}
	
	//判断下载的课程是否足够了
	public final boolean isCourseLimitReached()
	{
		DBDownloadCourseHelper downloadCourseHelper = new DBDownloadCourseHelper(context);
		SQLiteDatabase db = downloadCourseHelper.getWritableDatabase();
	    String sql = "select * from download_course_table"; // 所有的课程，不论是否下载完成
		
		boolean limitReached = false;
		Cursor cursor = db.rawQuery(sql, null);
		// Every row counts, including downloads not yet finished; 19 finished plus 1 in progress
		// gives 20 and reaches the limit.
		if (cursor.getCount() >= 20)
		{
			limitReached = true;
		}
		cursor.close();
		db.close();
		return limitReached;
	}
	
	/**
	 * 课程详情的下载按钮: 下载中则暂停, 已有记录则继续, 否则在未满20门时开始下载; 进度显示在progressView.
	 */
	public final void download(Map course, TextView progressView) {
		CourseDownloader downloader = CourseDownloader.getInstance(context);
		String id = (String) course.get("module_content_ID");
		SQLiteDatabase db = new DBDownloadCourseHelper(context).getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from download_course_table where module_content_ID = ?", new String[] { id });
		// The lookup by module_content_ID is done before the branches, so a course that already
		// has a row resumes even when the limit is reached.
		boolean stored = cursor.getCount() > 0;
		cursor.close();
		db.close();
		// A running download is paused; only a course with no row and room under the limit is
		// added as a new download.
		if (downloader.isRunning(id)) {
			downloader.pause(id);
		} else if (stored) {
			downloader.start(id, progressView);
		} else if (isCourseLimitReached()) {
			ToastShow.show(context, "最多只能下载20门课程！");
		} else {
			downloader.addDownload(course);
			downloader.setView(id, progressView);
		}
	}
	

	static class DeleteAllConfirmListener implements android.view.View.OnClickListener {

		private final SchoDialog dialog;
		final DownLoadCourseManager manager;
	
		DeleteAllConfirmListener(DownLoadCourseManager downloadcoursemanager, SchoDialog dialog) {
			manager = downloadcoursemanager;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismissDialog();
		
			DBDownloadCourseHelper downloadCourseHelper = new DBDownloadCourseHelper(manager.context);
			SQLiteDatabase db = downloadCourseHelper.getWritableDatabase();
			// Only finished rows are deleted, so downloads still in progress keep their rows.
			db.execSQL("delete from download_course_table where is_download_finished = 100");
			db.close();

			//删除视频缓存文件
			new FileCache(manager.context);
			// Only the video cache directory is swept, and the toast reports whether that
			// directory existed.
			if (DownLoadCourseManager.deleteUnkeptFiles(manager, FileCache.getVideoCacheDir())) {
				ToastShow.show(manager.context, "已清空！");
			} else {
				ToastShow.show(manager.context, "删除视频文件遇到问题！");
			}
		
			Intent intent = new Intent();
			intent.setAction("com.sylefen.manager.DeleteAllCourseFinish");
			manager.context.sendBroadcast(intent);
		
		}

	}
}
