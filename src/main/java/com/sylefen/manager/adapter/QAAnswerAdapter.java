/*
 * Binds answer maps to rows of author, time, content and course, and turns the reply button into a
 * reply head in the shared HeadStaticEditText. It overrides only getView of QAAdapter and sets no
 * listener on the row itself, so only the reply button acts on a tap.
 */
package com.sylefen.manager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylefen.manager.R;
import com.sylefen.manager.service.Interface;
import com.sylefen.manager.util.StrHelp;
import com.sylefen.manager.util.TimeHelp;
import com.sylefen.manager.view.HeadStaticEditText;

import java.util.List;
import java.util.Map;

/**
 * Answers of a question (Maps under Interface.commentKeys). "回复" puts a reply head naming the
 * answer's author into the edit box.
 */
public class QAAnswerAdapter extends QAAdapter {
	private HeadStaticEditText editText;

	public QAAnswerAdapter(Context context, List items, HeadStaticEditText editText) {
		super(context, items);
		this.editText = editText;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.qa_answer_item, null);
		}
		Map answer = (Map) items.get(position);
		// An answer whose commentKeys[5] is "1" shows as 匿名, and the same name goes into the reply
		// head, for example 回复 匿名：.
		final String name = "1".equals(answer.get(Interface.commentKeys[5])) ? "匿名"
				: (String) answer.get(Interface.commentKeys[4]);
		((TextView) convertView.findViewById(R.id.answer_name)).setText(name);
		((TextView) convertView.findViewById(R.id.answer_time)).setText(TimeHelp
				.formatTime((String) answer.get(Interface.commentKeys[2])));
		((TextView) convertView.findViewById(R.id.answer_content)).setText(StrHelp
				.toSpannableWithDrawables(context, (String) answer.get(Interface.commentKeys[1])));
		TextView course = (TextView) convertView.findViewById(R.id.answer_course);
		// Visibility is set in both branches because views are recycled. A "0" in commentKeys[6]
		// hides the course, and any other value shows commentKeys[7] inside 《》.
		if ("0".equals(answer.get(Interface.commentKeys[6]))) {
			course.setVisibility(View.GONE);
		} else {
			course.setVisibility(View.VISIBLE);
			course.setText("《" + answer.get(Interface.commentKeys[7]) + "》");
		}
		convertView.findViewById(R.id.answer_reply).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				editText.setHead("回复 " + name + "：");
				editText.requestFocus();
			}
		});
		return convertView;
	}
}
