package com.sylefen.manager.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The app's loading dialog: a spinner with a message.
 */
public class SchoProgress extends ProgressDialog {

	public SchoProgress(Context context) {
		super(context);
		setMessage("加载中...");
		setCanceledOnTouchOutside(false);
	}

	public static SchoProgress create(Context context) {
		return new SchoProgress(context);
	}
}
