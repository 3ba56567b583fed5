package com.sylefen.manager.activity;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.sylefen.manager.data.DBDownloadCourseHelper;
import com.sylefen.manager.imageviewloader.FileCache;
import com.sylefen.manager.util.ToastShow;
import com.sylefen.manager.view.SchoDialog;

class DownLoadCourseManager$1 implements android.view.View.OnClickListener {

	private final SchoDialog dialog;
	final DownLoadCourseManager manager;
	
	DownLoadCourseManager$1(DownLoadCourseManager downloadcoursemanager, SchoDialog dialog) {
		manager = downloadcoursemanager;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismissDialog();
		
		DBDownloadCourseHelper downloadCourseHelper = new DBDownloadCourseHelper(manager.context);
		SQLiteDatabase db = downloadCourseHelper.getWritableDatabase();
		// Only finished rows are removed; unfinished ones stay in the table.
		db.execSQL("delete from download_course_table where is_download_finished = 100");
		db.close();

		//删除视频缓存文件
		new FileCache(manager.context);
		// Every video file not named in keepFileNames is removed, including files of rows that
		// stayed. The toast only reports whether the directory existed.
		if (DownLoadCourseManager.deleteUnkeptFiles(manager, FileCache.getVideoCacheDir())) {
			ToastShow.show(manager.context, "已清空！");
		} else {
			ToastShow.show(manager.context, "删除视频文件遇到问题！");
		}
		
		Intent intent = new Intent();
		intent.setAction("com.sylefen.manager.DeleteAllCourseFinish");
		// DownLoadCourseActivity reloads its list when it receives this action.
		manager.context.sendBroadcast(intent);
		
	}

}
