package com.sylefen.manager.activity;

import android.app.Activity;
import android.content.Intent;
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

	/** The download page of the newest version. */
	public void update(View v) {
		startActivity(new Intent(this, UpdateSoftActivity.class));
	}

	public void fanhui(View v) {
		finish();
	}
}
