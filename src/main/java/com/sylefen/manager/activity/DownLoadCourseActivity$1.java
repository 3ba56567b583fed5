package com.sylefen.manager.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DownLoadCourseActivity$1 extends BroadcastReceiver {


	final DownLoadCourseActivity activity;
	
	DownLoadCourseActivity$1(DownLoadCourseActivity downloadcourseactivity) {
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
