/*
 * Base screen built on the my_page layout. onCreate binds listView from R.id.myfav for subclasses
 * to fill, and Back closes the screen.
 */
package com.sylefen.manager.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.sylefen.manager.R;

abstract public class ListViewActivity extends Activity {
	protected ListView listView;

	public void Back(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_page);

		listView = ((ListView) findViewById(R.id.myfav));
	}
}
