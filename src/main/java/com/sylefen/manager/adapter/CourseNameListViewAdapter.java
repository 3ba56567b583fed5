/*
 * List adapter that shows one row per map in data, with the row title taken from the map's
 * moduleTag value.
 */
package com.sylefen.manager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylefen.manager.R;

import java.util.List;
import java.util.Map;

public class CourseNameListViewAdapter extends BaseAdapter {
	private Context context;
	private List data;
	private LayoutInflater inflater;
	/**
	 * Overwritten on every getView call, so it only ever refers to the most recent row.
	 */
	private CourseNameItem holder = null;

	public CourseNameListViewAdapter(Context context, List data) {
		this.context = context;
		this.data = data;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused, so each row costs one
		// inflation.
		holder = new CourseNameItem();
		convertView = inflater.inflate(R.layout.courserc_listview_layout, null);
		holder.icon = (ImageView) convertView.findViewById(R.id.course_icon);
		holder.title = (TextView) convertView
				.findViewById(R.id.courserc_coursename);
		// The moduleTag value is cast to String, so an entry whose moduleTag is not a String fails
		// with ClassCastException.
		holder.title.setText(((String) ((Map) data.get(position)).get("moduleTag"))
				.toString());
		convertView.setTag(holder);
		return convertView;
	}

	public final class CourseNameItem {
		public ImageView icon;
		public TextView title;
	}

}
