/*
 * Shows adapter items as a fixed, non-scrolling stack of children, one per item, taken from the
 * adapter's getDropDownView. Whenever the adapter reports a data change, every child is removed
 * and the whole set is rebuilt.
 */
package com.sylefen.manager.layout;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public class MyLinearLayoutForListAdapter extends LinearLayout {

	public BaseAdapter adapter;

	public MyLinearLayoutForListAdapter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyLinearLayoutForListAdapter(Context context) {
		super(context);
	}

	private DataSetObserver dataSetObserver;
	public OnClickListener clickListener = null;

	/**
	 * Requires setAdapter to have been called first; rows are re-created from scratch with no view
	 * recycling, and an empty adapter leaves the layout empty.
	 */
	public final void refreshViews() {
		int temp = adapter.getCount();
		removeAllViews();
		for (int i = 0; i < temp; i++) {
			addView(adapter.getDropDownView(i, null, null), i);
		}
		Log.v("countTAG", temp + "");

	}

	/**
	 * Registers an observer so later notifyDataSetChanged calls rebuild the children, then builds
	 * them once right away.
	 */
	public final void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		dataSetObserver = new DataSetObserver() {
			@Override
			public void onChanged() {
				refreshViews();
				super.onChanged();
			}

		};
		this.adapter.registerDataSetObserver(dataSetObserver);
		refreshViews();
	}

	/**
	 * The listener is only stored in clickListener and never handed to the superclass, so clicks
	 * on the layout itself do not reach it through this method.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		clickListener = l;
	}
}
