/*
 * Sets up four menu entries in onCreate and sends every tap through one onClick. That method
 * closes the menu, then starts the matching screen with an extra naming what to show. The Context
 * given at construction must be an Activity, because the ask entry casts it to call
 * startActivityForResult with request code 1.
 */
package com.sylefen.manager.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sylefen.manager.R;
import com.sylefen.manager.activity.QASpeciaActivity;
import com.sylefen.manager.activity.QASpeciaMyAnswerActivity;
import com.sylefen.manager.activity.SubmitMindInOneScrActivity;

/**
 * The Q&A home's menu: my questions, my answers, hot questions, ask a question. Asking is started
 * for a result, so the home reloads its latest list when a question was posted.
 */
public class QAMenuDialog extends Dialog implements View.OnClickListener {
	private Context context;

	public QAMenuDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qa_menu_dialog);
		findViewById(R.id.qa_menu_my_question).setOnClickListener(this);
		findViewById(R.id.qa_menu_my_answer).setOnClickListener(this);
		findViewById(R.id.qa_menu_hot).setOnClickListener(this);
		findViewById(R.id.qa_menu_ask).setOnClickListener(this);
	}

	public void onClick(View v) {
		dismiss();
		// Ask is the only entry started for a result, and it carries form_who=page_question to the
		// submit screen.
		if (v.getId() == R.id.qa_menu_ask) {
			Intent intent = new Intent(context, SubmitMindInOneScrActivity.class);
			intent.putExtra("form_who", "page_question");
			((Activity) context).startActivityForResult(intent, 1);
		} else if (v.getId() == R.id.qa_menu_my_answer) {
			Intent intent = new Intent(context, QASpeciaMyAnswerActivity.class);
			intent.putExtra("type", "myAnswer");
			context.startActivity(intent);
		} else {
			Intent intent = new Intent(context, QASpeciaActivity.class);
			intent.putExtra("type", v.getId() == R.id.qa_menu_hot ? "hot" : "myQuestion");
			context.startActivity(intent);
		}
	}
}
