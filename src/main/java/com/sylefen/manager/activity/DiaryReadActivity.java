/*
 * Shows one diary entry: the time as plain text, and the content with its pictures drawn inline by
 * showPictures, which DiaryWriteActivity also uses to fill its editor. Edit forwards content, time
 * and pics to DiaryWriteActivity and waits for its result. A RESULT_OK from it is passed on to
 * this page's caller and this page closes, so the caller sees the save.
 */
package com.sylefen.manager.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.sylefen.manager.R;
import com.sylefen.manager.util.GetDrawable;

/**
 * 阅读日记 (extras content, time, pics, position). "编辑" opens DiaryWriteActivity on it; after a
 * save this returns RESULT_OK so the list reloads.
 */
public class DiaryReadActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diary_read_activity);
		((TextView) findViewById(R.id.diary_read_time)).setText(getIntent().getStringExtra("time"));
		((TextView) findViewById(R.id.diary_read_content)).setText(showPictures(this,
				getIntent().getStringExtra("content"), getIntent().getStringExtra("pics")));
	}

	/** The diary text with each picture path of pics (",a,b") drawn as its picture, and the faces. */
	static SpannableString showPictures(Context context, String content, String pics) {
		SpannableString text = new SpannableString(content);
		// pics starts with a comma, so pic[0] is empty and the loop starts at 1; for
		// ",/a.jpg,/b.jpg" it handles /a.jpg and then /b.jpg.
		String[] pic = pics.split(",");
		for (int i = 1; i < pic.length; i++) {
			// Only the first place each path occurs in the text gets the picture. A path not in
			// the text, or a file that fails to load, is skipped and stays as text.
			int start = content.indexOf(pic[i]);
			Drawable drawable = Drawable.createFromPath(pic[i]);
			if (start >= 0 && drawable != null) {
				// The bounds are set to the picture's own intrinsic size, so it is drawn unscaled
				// over the path's characters.
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				text.setSpan(new ImageSpan(drawable), start, start + pic[i].length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return new GetDrawable().getSpannable(context, text);
	}

	public void Back(View view) {
		finish();
	}

	public void Edit(View view) {
		Intent intent = new Intent(this, DiaryWriteActivity.class);
		intent.putExtra("isEdit", true);
		intent.putExtra("content", getIntent().getStringExtra("content"));
		intent.putExtra("time", getIntent().getStringExtra("time"));
		intent.putExtra("pics", getIntent().getStringExtra("pics"));
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a save (RESULT_OK) is forwarded; backing out of the editor leaves this page open.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
