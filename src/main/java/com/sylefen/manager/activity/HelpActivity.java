package com.sylefen.manager.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sylefen.manager.R;

/**
 * A help page: extra NAME names the help text (a string resource), TEXT is the title and BUTTON
 * "r" puts the close button on the right instead of the left.
 */
public class HelpActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		((TextView) findViewById(R.id.help_title)).setText(getIntent().getStringExtra("TEXT"));
		int textId = getResources().getIdentifier(getIntent().getStringExtra("NAME"), "string",
				getPackageName());
		if (textId != 0) {
			((TextView) findViewById(R.id.help_text)).setText(textId);
		}
		if ("r".equals(getIntent().getStringExtra("BUTTON"))) {
			findViewById(R.id.help_left_btn).setVisibility(View.GONE);
			findViewById(R.id.help_right_btn).setVisibility(View.VISIBLE);
		}
	}

	public void Back(View view) {
		finish();
	}
}
