/*
 * Shows the about-the-app layout as a fixed page; fanhui receives the clicked View and just
 * finishes the activity.
 */
package com.sylefen.manager.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.sylefen.manager.R;

/**
 * 关于软件: a page of text.
 */
public class IntroduceActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.introduce);
	}

	public void fanhui(View v) {
		finish();
	}
}
