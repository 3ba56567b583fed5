package com.sylefen.manager.util;

import android.content.Context;
import android.content.Intent;

/**
 * Announces the count of unseen new courses (CheckNewMsg.newCourseCount), so the corner badge of
 * the tab bar shows it.
 */
public class NewActionsOnRightCorner {
	private Context context;

	public NewActionsOnRightCorner(Context context) {
		this.context = context;
	}

	public void check() {
		context.sendBroadcast(new Intent("com.sylefen.manager.newCourse"));
	}
}
