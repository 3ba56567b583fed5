package com.sylefen.manager.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sylefen.manager.adapter.ListBlockViewHomePageAdapter;

import java.util.Iterator;
import java.util.Map;

/**
 * A tap on a course card opens the course detail with the row's fields and its position, which
 * the detail sends back with save_course_data.
 */
class OnItemListener implements AdapterView.OnItemClickListener {
	final Activity activity;

	OnItemListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ListBlockViewHomePageAdapter adapter = (ListBlockViewHomePageAdapter) parent.getAdapter();
		// Positions count the list's header rows
		int row = position - ((ListView) parent).getHeaderViewsCount();
		if (row < 0 || row >= adapter.getCount()) {
			return;
		}
		Intent intent = new Intent(activity, NoteActivity.class);
		Iterator entries = ((Map) adapter.blockLists.get(row)).entrySet().iterator();
		while (entries.hasNext()) {
			Map.Entry entry = (Map.Entry) entries.next();
			if (entry.getValue() instanceof String) {
				intent.putExtra((String) entry.getKey(), (String) entry.getValue());
			}
		}
		intent.putExtra("position", row);
		activity.startActivity(intent);
	}
}
