package com.sylefen.manager.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;

import com.sylefen.manager.R;
import com.sylefen.manager.data.DBManagerHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 写日记。With addIMG the photo in "data" is saved under learnhub/diary/ and stands at the top of
 * the text as its path (drawn as the picture), and pics holds ",path", as the list reads it.
 * Saving inserts the diary into info (input = the time, shortDate = the day, state 'add') and
 * returns RESULT_OK. With isEdit the diary given by content/time/pics is rewritten in place.
 */
public class DiaryWriteActivity extends Activity {
	private EditText editText;
	private boolean isEdit;
	private String pics = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diary_write_activity);
		editText = (EditText) findViewById(R.id.diary_write_text);
		isEdit = getIntent().getBooleanExtra("isEdit", false);
		if (isEdit) {
			pics = getIntent().getStringExtra("pics");
			editText.setText(DiaryReadActivity.showPictures(this, getIntent().getStringExtra("content"), pics));
		}
		if (getIntent().getBooleanExtra("addIMG", false)) {
			Bitmap photo = (Bitmap) getIntent().getParcelableExtra("data");
			File file = new File(Environment.getExternalStorageDirectory() + "/learnhub/diary/"
					+ System.currentTimeMillis() + ".jpg");
			file.getParentFile().mkdirs();
			try {
				FileOutputStream out = new FileOutputStream(file);
				photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			pics = "," + file.getPath();
			SpannableString text = new SpannableString(file.getPath() + "\n");
			text.setSpan(new ImageSpan(this, photo), 0, file.getPath().length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			editText.setText(text);
			editText.setSelection(text.length());
		}
	}

	public void Back(View view) {
		finish();
	}

	public void Save(View view) {
		ContentValues values = new ContentValues();
		values.put("pics", pics);
		values.put("name", editText.getText().toString());
		values.put("state", "add");
		SQLiteDatabase db = new DBManagerHelper(this).getWritableDatabase();
		if (isEdit) {
			db.update("info", values, "input=?", new String[] { getIntent().getStringExtra("time") });
		} else {
			String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			values.put("input", now);
			values.put("shortDate", now.substring(0, 10));
			db.insert("info", null, values);
		}
		db.close();
		setResult(RESULT_OK);
		finish();
	}
}
