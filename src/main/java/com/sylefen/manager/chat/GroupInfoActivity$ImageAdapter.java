package com.sylefen.manager.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylefen.manager.R;
import com.sylefen.manager.activity.ConstValue;

import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

/**
 * Grid adapter for the member list. Items are maps keyed "headimg_url" and "nick", filled by the
 * broadcast receiver. It holds the activity's list itself.
 */
public class GroupInfoActivity$ImageAdapter extends BaseAdapter {

	LayoutInflater inflater;
	private List items;
	private Context context;
	private FinalBitmap imageLoader;
	final GroupInfoActivity activity;

	public GroupInfoActivity$ImageAdapter(GroupInfoActivity owner, Context context, List itms) {
		super();
		this.activity = owner;
		this.context = context;
		items = itms;
		inflater = LayoutInflater.from(context);
		imageLoader = FinalBitmap.create(context, ConstValue.imageCacheDir);
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the item id.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// A fresh row is inflated on every call and convertView is ignored. The avatar path is
		// appended to the image server base.
		View view = inflater.inflate(R.layout.group_member_item, null);

		ImageView imgView = (ImageView) view.findViewById(R.id.group_member_item_img);

		TextView textView = (TextView) view.findViewById(R.id.group_member_item_name);

		imageLoader.display(imgView, ConstValue.serverUrl() + ((Map) items.get(position)).get("headimg_url"));
		textView.setText((CharSequence) ((Map) items.get(position)).get("nick"));

		return view;
	}
}
