package com.sylefen.manager.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sylefen.manager.R;
import com.sylefen.manager.adapter.DiaryDayListViewAdapter;
import com.sylefen.manager.data.InfoDiary;
import com.sylefen.manager.listener.PickPhotoListener;
import com.sylefen.manager.service.SendService;
import com.sylefen.manager.view.DiaryWriteDialog;
import com.sylefen.manager.view.SchoProgress;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按日期显示日记列表的页面。<br>
 * 
 */
public class DiaryByDateActivity extends Activity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, PickPhotoListener {
	private ListView listView;
	private DiaryDayListViewAdapter diaryAdapter;
	List diaryList = new ArrayList();
	private String date;
	
	private File tempImageFile;
	String[] fieldNames = new String[] { "date", "content" };
	private static boolean syncInProgress = false;
	ProgressDialog progressDialog;
	
	
	/**
	 * This handler is created while the activity is constructed on the main thread, so its
	 * messages are handled there and may update views.
	 */
	Handler handler = new DiaryHandler(this);
	
	
	// 解析服务器返回的日记JSON数组，并加入到列表中
	static void parseDiaryJson(DiaryByDateActivity activity, String result, List list)
	{
		// Rows are appended to the given list as they are parsed, and nothing is cleared first. If
		// an object lacks "date" or "content", the JSONException stops the loop, and rows added
		// before it stay in the list. The list reads "time" and "pics": the server's date is the
		// time, and a diary without pictures gets "".
		JSONArray jsonArray = null;
		try {
			jsonArray = new JSONArray(result);
			for (int i = 0; i < jsonArray.length(); ++i) {
				JSONObject data = jsonArray.getJSONObject(i);
				Map map = new HashMap();
				for (int j = 0; j < activity.fieldNames.length; ++j) {
					map.put(activity.fieldNames[j],
							data.getString(activity.fieldNames[j]));
				}
				map.put("time", map.get("date"));
				map.put("pics", data.optString("pics"));
				list.add(map);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	
	
	/**
	 * Replaces diaryList with the diaries stored for this page's date, then rebuilds the adapter
	 * and appends the server's diaries.
	 * Column 1 is stored as "pics", 2 as "content" and 3 as "time", so the table's column order
	 * must match.
	 */
	private void loadDiaries()
	{
		InfoDiary infoDiary = new InfoDiary(this);

		Cursor cursor = infoDiary.queryByDate(date);
		diaryList.clear(); // 先把当前的清空，再插入查询到的数据
		if (cursor.getCount()>0){
			while(cursor.moveToNext()){
				Map<String, String> m = new HashMap<String, String>();
				m.put("time", cursor.getString(3));
				m.put("content", cursor.getString(2));
				m.put("pics", cursor.getString(1));
				diaryList.add(m);			
			}
		}	
		cursor.close();
		refreshAdapter();
		// then the server's diaries are added behind the progress dialog
		progressDialog = SchoProgress.create(this);
		progressDialog.show();
		DiaryQueryThread query = new DiaryQueryThread();
		query.activity = this;
		query.start();

	}
	
	public void Back(View view) {
		this.finish();
	}

	public void WriteDiary(View view) {
		Dialog dlg = new DiaryWriteDialog(this, this);
		dlg.setOwnerActivity(this);
		dlg.show();
	}
	

	
	/**
	 * A new adapter is built on every refresh instead of notifying the old one.
	 */
	protected final void refreshAdapter() {
		diaryAdapter = new DiaryDayListViewAdapter(this, diaryList);
		listView.setAdapter(diaryAdapter);
	}
	
	
	/**
	 * Source 2 opens the writer without a photo (request 3). Any other source captures into
	 * tempImageFile (request 1). The file is recreated here because a finished crop deletes it.
	 */
	@Override
	public final void onPhotoSourceSelected(int source) {
		if (source == 2) {
			Intent intent = new Intent(this, DiaryWriteActivity.class);
			intent.putExtra("isEdit", false);
			startActivityForResult(intent, 3);
			return;
		}
		if (!tempImageFile.exists()) {
			try {
				tempImageFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempImageFile));
		startActivityForResult(intent, 1);
	}
	
	
	/**
	 * The chain is capture (1), then crop (2), then write (3). Returning from the writer, or from
	 * the reader (4) after an edit, reloads the list. A cancelled step (not RESULT_OK) ends the chain.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK){
			return;
		}	
		switch (requestCode) {
		case 1: {
			Uri uri = Uri.fromFile(tempImageFile);
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 4);
			intent.putExtra("aspectY", 3);
			intent.putExtra("outputX", 480);
			intent.putExtra("outputY", 320);
			// With return-data set, the cropped image comes back as a Bitmap in the "data" extra,
			// which case 2 reads.
			intent.putExtra("return-data", true);
			startActivityForResult(intent, 2);
			break;
		}
		case 2: {
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap photo = (Bitmap) extras.getParcelable("data");
					Intent intent = new Intent(this,
							DiaryWriteActivity.class);
					intent.putExtra("data", photo);
					intent.putExtra("addIMG", true);
					startActivityForResult(intent, 3);
					// The Bitmap already travels in the intent, so the temp file can be removed;
					// onPhotoSourceSelected recreates it for the next capture.
					tempImageFile.delete();
				}
			}
			break;
		}
		case 3:
		case 4: {
			loadDiaries();
			break;
		}
	}

		
}


	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diary_by_date_activity);
		
		// The launching intent must carry extras with "time", the date whose diaries are listed.
		Bundle be = this.getIntent().getExtras();
		date = be.getString("time");
		
		listView = (ListView) findViewById(R.id.diary_listview);
		
		// 准备好照片本地缓存文件
		tempImageFile = new File(Environment.getExternalStorageDirectory()
				+ "/learnhub/cache/diary_img_tmp");
		tempImageFile.getParentFile().mkdirs();
		try {
			if (!tempImageFile.exists()) {
				tempImageFile.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
		loadDiaries();
		
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		registerForContextMenu(listView);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.add(0, 1, 0, "删除日记");
	}

	// 长按删除日记（按内容删除本地的记录）
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int position = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
		new InfoDiary(this).deleteByName((String) ((Map) diaryList.get(position)).get("content"));
		loadDiaries();
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		
		// position indexes diaryList directly, so the list must stay in step with the adapter's
		// contents.
		String time = (String) ((Map) diaryList.get(position)).get("time");
		String content = (String) ((Map) diaryList.get(position)).get("content");
		String pics = (String) ((Map) diaryList.get(position)).get("pics");
		Intent intent = new Intent(this,DiaryReadActivity.class);
		intent.putExtra("content", content);
		intent.putExtra("time",time);
		intent.putExtra("pics",pics);
		intent.putExtra("position", position);
		startActivity(intent);
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Returning false leaves the long press unconsumed, so the context menu registered in
		// onCreate can open.
		return false;
	}

	static class DiaryHandler extends Handler {

		final DiaryByDateActivity activity;
	
		DiaryHandler(DiaryByDateActivity diarybydateactivity) {
			super();
			activity = diarybydateactivity;
		}

		@Override
		public void handleMessage(Message msg) {
		
			// Only what == 1 is acted on. progressDialog must already be set when it arrives.
			switch (msg.what) {
			case 1: {
				activity.progressDialog.dismiss();
				activity.diaryList.addAll((List) msg.obj);
				activity.refreshAdapter();
				break;
			}
		
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Fetches the user's diaries from the server on a background thread. Message 1 carries them to the
	 * handler, which appends them to diaryList (the list on screen) without clearing it and redraws.
	 */
	static class DiaryQueryThread extends Thread {

		DiaryByDateActivity activity;
		private String result;

		@Override
		public void run() {
			List list = new ArrayList();
			List rows = new ArrayList();
			list.add(new BasicNameValuePair("userid", ConstValue.userId));
			String temp = SendService.sendRequest("QueryDiary.action", list);
		
			try {
				// null when the server can't be reached: nothing is added, the dialog still closes
				if (temp != null) {
					result = URLDecoder.decode(temp, "UTF-8");
					DiaryByDateActivity.parseDiaryJson(activity, result, rows);
				}

				Message msg = new Message();
				msg.what = 1;
				msg.obj = rows;
				activity.handler.sendMessage(msg);

			} catch (UnsupportedEncodingException e) {

				e.printStackTrace();
			}
		}
	}
}
