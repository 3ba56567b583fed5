package com.sylefen.manager.activity;

import android.content.Context;
import android.view.View;

/**
 * The hot page of the Q&A home: the question list of type "2".
 */
public class QAHot extends QALatest {

	public QAHot(View view, Context c) {
		super(view, c, "2");
	}
}
