/*
 * Shows the points-rules layout as a fixed page; fanhui takes the clicked View and only finishes
 * the activity.
 */
package com.sylefen.manager.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.sylefen.manager.R;

/**
 * 积分规则说明: a page of text.
 */
public class IntegralIntroduceActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.integral_introduce);
	}

	public void fanhui(View v) {
		finish();
	}
}
