/*
 * Binds question maps to rows of content, asker name, time and answer count, and opens a
 * question's detail on a tap. getView reads fixed indexes of Interface.questionKeys, and
 * openQuestion copies every entry of that key set into the Intent, so QADetailActivity gets the
 * same fields the row came from. Subclasses reuse the fields and openQuestion with their own
 * getView.
 */
package com.sylefen.manager.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylefen.manager.R;
import com.sylefen.manager.activity.QADetailActivity;
import com.sylefen.manager.service.Interface;
import com.sylefen.manager.util.StrHelp;
import com.sylefen.manager.util.TimeHelp;

import java.util.List;
import java.util.Map;

/**
 * Question rows (Maps under Interface.questionKeys); a tap opens the question with its answers.
 */
public class QAAdapter extends BaseAdapter {
	protected Context context;
	protected List items;
	protected LayoutInflater inflater;

	public QAAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.qa_item, null);
		}
		// This is final so the click listener below can capture this row's map, and the listener
		// is replaced on every bind, which keeps a recycled view pointing at its current question.
		final Map question = (Map) items.get(position);
		((TextView) convertView.findViewById(R.id.qa_item_content)).setText(StrHelp
				.toSpannableWithDrawables(context, (String) question.get(Interface.questionKeys[1])));
		((TextView) convertView.findViewById(R.id.qa_item_name)).setText((String) question
				.get(Interface.questionKeys[6]));
		((TextView) convertView.findViewById(R.id.qa_item_time)).setText(TimeHelp
				.formatTime((String) question.get(Interface.questionKeys[3])));
		((TextView) convertView.findViewById(R.id.qa_item_count)).setText("回答("
				+ question.get(Interface.questionKeys[5]) + ")");
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openQuestion(context, question);
			}
		});
		return convertView;
	}

	/** Opens QADetailActivity with the question's fields as extras. */
	static void openQuestion(Context context, Map question) {
		Intent intent = new Intent(context, QADetailActivity.class);
		// Each value is cast to String, so every questionKeys entry in the map must be a String or
		// absent; an absent key gives a null extra.
		for (String key : Interface.questionKeys) {
			intent.putExtra(key, (String) question.get(key));
		}
		context.startActivity(intent);
	}
}
