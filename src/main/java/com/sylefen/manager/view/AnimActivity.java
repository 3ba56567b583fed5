package com.sylefen.manager.view;

import android.app.Activity;
import android.os.Bundle;

/**
 * An Activity that slides in when it opens and slides out when it finishes.
 */
public class AnimActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
	}
}
