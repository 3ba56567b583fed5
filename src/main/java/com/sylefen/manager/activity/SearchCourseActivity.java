/*
 * Two-step course picker: search starts QAChoseCourseActivity with the trimmed keyword, and
 * onActivityResult forwards its chosen course to this screen's own caller, then closes.
 */
package com.sylefen.manager.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.sylefen.manager.R;
import com.sylefen.manager.util.WidgetAnim;

/**
 * Asks for a keyword, lets QAChoseCourseActivity pick a course, and returns that choice (result
 * 0, extra "courseID") to its caller.
 */
public class SearchCourseActivity extends Activity {
	private EditText keywordInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_course);
		keywordInput = (EditText) findViewById(R.id.search_course_keyword);
	}

	public void search(View v) {
		String keyword = keywordInput.getText().toString().trim();
		// A blank keyword only animates the empty hint and starts nothing.
		if (keyword.equals("")) {
			WidgetAnim.showEmptyHint(this, keywordInput);
		} else {
			Intent intent = new Intent(this, QAChoseCourseActivity.class);
			intent.putExtra("keyword", keyword);
			startActivityForResult(intent, 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 0 is also the code of a cancelled activity, so the courseID extra is what
		// marks a real choice. A plain back press leaves this page open.
		if (resultCode == 0 && data != null && data.hasExtra("courseID")) {
			setResult(0, data);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void fanhui(View v) {
		finish();
	}
}
