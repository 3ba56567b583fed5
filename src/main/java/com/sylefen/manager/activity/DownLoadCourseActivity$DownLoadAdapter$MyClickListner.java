package com.sylefen.manager.activity;

import android.content.Intent;
import android.view.View;

import java.util.Map;

//列表项点击事件
class DownLoadCourseActivity$DownLoadAdapter$MyClickListner implements
		android.view.View.OnClickListener {

	/**
	 * Captured when getView binds the row. A new listener is set on every bind, so a recycled view
	 * points at its current position.
	 */
	private int position;
	final DownLoadCourseActivity$DownLoadAdapter adapter;
	
	public DownLoadCourseActivity$DownLoadAdapter$MyClickListner(DownLoadCourseActivity$DownLoadAdapter DownLoadAdapter, int pos) {
		adapter = DownLoadAdapter;
		position = pos;
	}

	@Override
	public void onClick(View v) {

		// Opens the note screen in "download" mode with the row's stored fields. "orderdiy" is the
		// one loaded field that is not passed on.
		Intent intent = new Intent(adapter.context,NoteNoCommentActivity.class);
		intent.putExtra("type", "download");
		intent.putExtra("abilityTag", (String) ((Map) adapter.dataList.get(position)).get("abilityTag"));
		intent.putExtra("moduleTag", (String) ((Map) adapter.dataList.get(position)).get("moduleTag"));
		intent.putExtra("maintitle", (String) ((Map) adapter.dataList.get(position)).get("maintitle"));
		intent.putExtra("subtitle", (String) ((Map) adapter.dataList.get(position)).get("subtitle"));
		intent.putExtra("content", (String) ((Map) adapter.dataList.get(position)).get("content"));
		intent.putExtra("time", (String) ((Map) adapter.dataList.get(position)).get("time"));
		intent.putExtra("note_count", (String) ((Map) adapter.dataList.get(position)).get("note_count"));
		intent.putExtra("favo_count", (String) ((Map) adapter.dataList.get(position)).get("favo_count"));
		intent.putExtra("extraImgUrl", (String) ((Map) adapter.dataList.get(position)).get("extraImgUrl"));
		intent.putExtra("module_id", (String) ((Map) adapter.dataList.get(position)).get("module_id"));
		intent.putExtra("module_content_ID", (String) ((Map) adapter.dataList.get(position)).get("module_content_ID"));
		intent.putExtra("maximageurl", (String) ((Map) adapter.dataList.get(position)).get("maximageurl"));
		intent.putExtra("videourl", (String) ((Map) adapter.dataList.get(position)).get("videourl"));
		intent.putExtra("remarks", (String) ((Map) adapter.dataList.get(position)).get("remarks"));
		intent.putExtra("introduce", (String) ((Map) adapter.dataList.get(position)).get("introduce"));
		adapter.context.startActivity(intent);
		
	}
}
