/*
 * Shows the finished downloads through DownLoadCourseActivity, which is given the whole window and
 * the count label, and deletes courses through DownLoadCourseManager. clearAll first collects the
 * file names of every course whose progress is not 100, in both final and .dltmp form. It hands
 * these to the manager as names to keep and then deletes everything. onDestroy calls unregister on
 * the list helper before the activity goes.
 */
package com.sylefen.manager.activity;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sylefen.manager.R;
import com.sylefen.manager.data.DBDownloadCourseHelper;
import com.sylefen.manager.imageviewloader.FileCache;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的下载: 已下载完成的课程 (DownLoadCourseActivity), 单个删除和全部清空 (DownLoadCourseManager).
 */
public class MyDownLoadActivity extends Activity {

	private DownLoadCourseActivity downLoadCourse;
	private DownLoadCourseManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_download_activity);
		downLoadCourse = new DownLoadCourseActivity(getWindow().getDecorView(), this);
		downLoadCourse.init((TextView) findViewById(R.id.download_count));
		manager = new DownLoadCourseManager(this);
	}

	public void back(View v) {
		finish();
	}

	// 清空已下载课程, 未下载完的课程的视频文件保留
	public void clearAll(View v) {
		List names = new ArrayList();
		SQLiteDatabase db = new DBDownloadCourseHelper(this).getWritableDatabase();
		// Selects every row whose is_download_finished is not 100, i.e. the courses still in
		// progress, whose files must survive.
		Cursor cursor = db.rawQuery("select videourl from download_course_table where is_download_finished != ?", new String[] { "100" });
		// A FileCache is constructed before the static getFileName calls below and is then
		// dropped.
		new FileCache(this);
		while (cursor.moveToNext()) {
			String videoUrl = cursor.getString(0);
			if (videoUrl != null && !videoUrl.equals("")) {
				String name = FileCache.getFileName(ConstValue.serverUrl() + videoUrl);
				// the file is named .dltmp until its download completes
				names.add(name);
				names.add(name + ".dltmp");
			}
		}
		cursor.close();
		db.close();
		// The keep list is handed over before DeleteAllCourse runs.
		manager.setKeepFileNames(names);
		manager.DeleteAllCourse();
	}

	@Override
	protected void onDestroy() {
		downLoadCourse.unregister();
		super.onDestroy();
	}
}
