/*
 * Binds each row map of the home course list to the card views by fixed keys: module and ability
 * tags, titles, content, time, and the comment and favourite counts. Rows are recycled, so every
 * view, the favourite label included, is written on each bind and nothing from an earlier row
 * stays.
 */
package com.sylefen.manager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylefen.manager.R;

import java.util.List;
import java.util.Map;

/**
 * The course cards of the home list (and of the search results), one row map each as
 * HomePageActivity.parseHomeJson makes them.
 */
public class ListBlockViewHomePageAdapter extends BaseAdapter {
	public List blockLists;
	private LayoutInflater inflater;

	public ListBlockViewHomePageAdapter(Context context, List blockLists) {
		this.blockLists = blockLists;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return blockLists.size();
	}

	@Override
	public Object getItem(int position) {
		return blockLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating against parent without attaching keeps the item layout's own size
			// parameters while the list adds the view itself.
			convertView = inflater.inflate(R.layout.home_list_item, parent, false);
		}
		// Values are cast to CharSequence, so each text field in the map has to be a String or
		// another CharSequence.
		Map item = (Map) blockLists.get(position);
		((TextView) convertView.findViewById(R.id.tag)).setText((CharSequence) item.get("moduleTag"));
		((TextView) convertView.findViewById(R.id.btn_ability)).setText((CharSequence) item.get("abilityTag"));
		((TextView) convertView.findViewById(R.id.maintitle)).setText((CharSequence) item.get("maintitle"));
		((TextView) convertView.findViewById(R.id.subhead)).setText((CharSequence) item.get("subtitle"));
		((TextView) convertView.findViewById(R.id.content)).setText((CharSequence) item.get("content"));
		((TextView) convertView.findViewById(R.id.time)).setText((CharSequence) item.get("time"));
		((TextView) convertView.findViewById(R.id.note)).setText("评论(" + item.get("note_count") + ")");
		// isCollect is set when the course detail reports a favourite
		if (Boolean.TRUE.equals(item.get("isCollect"))) {
			((TextView) convertView.findViewById(R.id.favo)).setText("已收藏");
		} else {
			((TextView) convertView.findViewById(R.id.favo)).setText("收藏(" + item.get("favo_count") + ")");
		}
		return convertView;
	}
}
