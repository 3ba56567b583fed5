package com.sylefen.manager.util;

import android.content.Context;
import android.content.Intent;

import com.sylefen.manager.data.DBNewCourseNumHelper;

/**
 * Brings back the stored count of unseen new courses and announces it, so the corner badge of
 * the tab bar shows it.
 */
public class NewActionsOnRightCorner {
	private Context context;

	public NewActionsOnRightCorner(Context context) {
		this.context = context;
	}

	public void check() {
		CheckNewMsg.newCourseCount = new DBNewCourseNumHelper(context).getNum();
		context.sendBroadcast(new Intent("com.sylefen.manager.newCourse"));
	}
}
