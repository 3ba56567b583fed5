package com.sylefen.manager.activity;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

//每一行的模板

class DownLoadCourseActivity$DownLoadAdapter$ListItemView 
{
	
	final DownLoadCourseActivity$DownLoadAdapter adapter;
	
	DownLoadCourseActivity$DownLoadAdapter$ListItemView(DownLoadCourseActivity$DownLoadAdapter DownLoadAdapter) {
		adapter = DownLoadAdapter;
	}

	/**
	 * These are the child views of one row, kept in the row's tag so recycled rows skip
	 * findViewById.
	 */
	public ImageView icon;
	public TextView titleView;
	public TextView tagView;
	public TextView timeView;
	public Button deleteButton;
}
