/*
 * Binds recent-list entries (BuddyEntity) to rows of avatar, nick, last message, time and count.
 * Avatars load through FinalBitmap, cached in ConstValue.imageCacheDir, from the server address
 * plus the entity's path.
 */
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

import net.tsz.afinal.FinalBitmap;

/**
 * Rows of the recent list: avatar, nick, last message, time and the unread (or new notice) count.
 */
public class BuddyAdapter extends BaseAdapter {

	LayoutInflater inflater;
	private List buddies;
	private FinalBitmap imageLoader;

	public BuddyAdapter(Context context, List buddies) {
		this.buddies = buddies;
		inflater = LayoutInflater.from(context);
		imageLoader = FinalBitmap.create(context, ConstValue.imageCacheDir);
	}

	@Override
	public int getCount() {
		return buddies.size();
	}

	@Override
	public Object getItem(int position) {
		return buddies.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BuddyEntity buddy = (BuddyEntity) buddies.get(position);
		// A new row view is inflated on every call instead of reusing convertView, so a hidden
		// count or a loaded avatar from an earlier row never carries over.
		View view = inflater.inflate(R.layout.chat_buddy_item, null);
		ImageView head = (ImageView) view.findViewById(R.id.chat_buddy_item_head);
		// A null or empty path skips loading and leaves the layout's default image.
		if (buddy.getHeadImgUrl() != null && buddy.getHeadImgUrl().length() > 0) {
			imageLoader.display(head, ConstValue.serverUrl() + buddy.getHeadImgUrl());
		}
		((TextView) view.findViewById(R.id.chat_buddy_item_nick)).setText(buddy.getNick());
		((TextView) view.findViewById(R.id.chat_buddy_item_message)).setText(buddy.getLastMessage());
		((TextView) view.findViewById(R.id.chat_buddy_item_time)).setText(buddy.getTime());
		TextView count = (TextView) view.findViewById(R.id.chat_buddy_item_count);
		// Only a positive count is shown; zero or a negative value hides the badge.
		if (buddy.getUnreadCount() > 0) {
			count.setText(Integer.toString(buddy.getUnreadCount()));
		} else {
			count.setVisibility(View.GONE);
		}
		return view;
	}
}
