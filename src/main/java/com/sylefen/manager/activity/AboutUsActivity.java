/*
 * Shows the about-us layout as a fixed page; fanhui takes the clicked View and only finishes the
 * activity.
 */
package com.sylefen.manager.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.sylefen.manager.R;

/**
 * 关于我们: a page of text.
 */
public class AboutUsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
	}

	public void fanhui(View v) {
		finish();
	}
}
