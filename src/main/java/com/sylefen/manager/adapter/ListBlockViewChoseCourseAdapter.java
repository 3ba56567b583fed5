/*
 * Shows course maps as rows of title, module tag and a radio button, and lets a tap pick one row.
 * The chosen position lives in selectedPosition. A tap stores it and asks the list to redraw, and
 * every redraw checks only the row at that position, so at most one radio shows checked. Callers
 * read the choice through getSelectedPosition.
 */
package com.sylefen.manager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sylefen.manager.R;

import java.util.List;
import java.util.Map;

/**
 * Courses to recommend, one of which can be chosen by a tap; -1 while none is chosen.
 */
public class ListBlockViewChoseCourseAdapter extends BaseAdapter {
	private List courses;
	private LayoutInflater inflater;
	private int selectedPosition = -1;

	public ListBlockViewChoseCourseAdapter(Context context, List courses) {
		this.courses = courses;
		this.inflater = LayoutInflater.from(context);
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	@Override
	public int getCount() {
		return courses.size();
	}

	@Override
	public Object getItem(int position) {
		return courses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.chose_course_item, null);
		}
		Map course = (Map) courses.get(position);
		((TextView) convertView.findViewById(R.id.chose_course_title)).setText((String) course
				.get("maintitle"));
		((TextView) convertView.findViewById(R.id.chose_course_module)).setText((String) course
				.get("moduleTag"));
		((RadioButton) convertView.findViewById(R.id.chose_course_radio))
				.setChecked(position == selectedPosition);
		// The listener is set again on every bind because the captured position belongs to this
		// call, and a recycled view must point at its new row.
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				selectedPosition = position;
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}
