/*
 * Holds the context, list and inflater for list adapters, and answers count, item and id straight
 * from dataList, so a subclass supplies only getView.
 */
package com.sylefen.manager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器的基类: 保存上下文、数据和布局填充器.
 */
public abstract class MyBaseAdapter extends BaseAdapter {

	public Context context;
	public List dataList;
	protected LayoutInflater inflater;

	public MyBaseAdapter(Context context, List dataList) {
		this.context = context;
		this.dataList = dataList;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids do not stay with an item when the list changes.
		return position;
	}
}
