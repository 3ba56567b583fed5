/*
 * Binds the user's own answers to rows of answer content, answer time and question text, and
 * reopens the answered question on a tap through QAAdapter.openQuestion.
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

import java.util.List;
import java.util.Map;

/**
 * The user's answers (Maps under Interface.userCommentReturns), each with the question it
 * answers; a tap opens that question.
 */
public class QAMyAnswerAdapter extends QAAdapter {

	public QAMyAnswerAdapter(Context context, List items) {
		super(context, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.qa_my_answer_item, null);
		}
		final Map answer = (Map) items.get(position);
		((TextView) convertView.findViewById(R.id.my_answer_content)).setText(StrHelp
				.toSpannableWithDrawables(context, (String) answer.get(Interface.userCommentReturns[2])));
		((TextView) convertView.findViewById(R.id.my_answer_time)).setText(TimeHelp
				.formatTime((String) answer.get(Interface.userCommentReturns[1])));
		((TextView) convertView.findViewById(R.id.my_answer_question)).setText(StrHelp
				.toSpannableWithDrawables(context, "问题：" + answer.get(Interface.questionKeys[1])));
		// The answer map goes to openQuestion as it is, so it must also hold the
		// Interface.questionKeys fields; the question line already reads one of them. The 问题：
		// prefix goes through toSpannableWithDrawables together with the question text.
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openQuestion(context, answer);
			}
		});
		return convertView;
	}
}
