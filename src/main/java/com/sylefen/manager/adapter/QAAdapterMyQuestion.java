package com.sylefen.manager.adapter;

import android.content.Context;

import java.util.List;

/**
 * The user's own questions; the rows are those of QAAdapter.
 */
public class QAAdapterMyQuestion extends QAAdapter {

	public QAAdapterMyQuestion(Context context, List items) {
		super(context, items);
	}
}
