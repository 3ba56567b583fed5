/*
 * Keeps a filtered, sorted copy of the contacts list and shows it with letter headers. fill
 * rebuilds items from buddies. It keeps entries whose nick contains key or whose word contains it
 * ignoring case, sorts them by letter and then by word, and gives the quick bar a map from each
 * letter to its first row. notifyDataSetChanged runs fill first, so callers change buddies and
 * then notify.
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
import com.sylefen.manager.view.QuickAlphabeticBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

/**
 * Contacts (friends and groups) sorted by first_word, filtered by a key matched against the nick
 * or the search word; each letter's first row shows the letter, and the bar gets the letter index.
 */
public class BuddyContactsAdapter extends BaseAdapter {

	LayoutInflater inflater;
	private List<BuddyEntity> items = new ArrayList<BuddyEntity>();
	private FinalBitmap imageLoader;
	private List buddies;
	private QuickAlphabeticBar bar;
	private String key;

	public BuddyContactsAdapter(Context context, List buddies, QuickAlphabeticBar bar) {
		this(context, buddies, bar, "");
	}

	public BuddyContactsAdapter(Context context, List buddies, QuickAlphabeticBar bar, String key) {
		inflater = LayoutInflater.from(context);
		imageLoader = FinalBitmap.create(context, ConstValue.imageCacheDir);
		this.buddies = buddies;
		this.bar = bar;
		this.key = key;
		fill();
	}

	// the rows again from the list, so a change to it shows on notifyDataSetChanged
	private void fill() {
		items.clear();
		for (int i = 0; i < buddies.size(); i++) {
			BuddyEntity b = (BuddyEntity) buddies.get(i);
			if (b.getNick().contains(key) || b.getWord().toLowerCase().contains(key.toLowerCase())) {
				items.add(b);
			}
		}
		Collections.sort(items, new Comparator<BuddyEntity>() {
			public int compare(BuddyEntity a, BuddyEntity b) {
				// Letters compare as strings, so # sorts before A to Z, and within a letter the
				// word orders the rows.
				int c = letter(a).compareTo(letter(b));
				return c != 0 ? c : a.getWord().compareToIgnoreCase(b.getWord());
			}
		});
		Map<String, Integer> index = new HashMap<String, Integer>();
		// Walking from the end means the last put for a letter is its lowest index. Letters [#, L,
		// L, Z] give {#=0, L=1, Z=3}, which is the first row of each group.
		for (int i = items.size() - 1; i >= 0; i--) {
			index.put(letter(items.get(i)), i);
		}
		bar.setAlphaIndexer(index);
	}

	@Override
	public void notifyDataSetChanged() {
		fill();
		super.notifyDataSetChanged();
	}

	// A–Z, or # for anything else
	static String letter(BuddyEntity b) {
		String f = b.getFirstWord().toUpperCase();
		// Only the first character after upper-casing counts. zhang gives Z, while an empty first
		// word, or one that starts with a digit or a Chinese character, gives #.
		return f.length() > 0 && f.charAt(0) >= 'A' && f.charAt(0) <= 'Z' ? f.substring(0, 1) : "#";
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
		BuddyEntity buddy = items.get(position);
		View view = inflater.inflate(R.layout.chat_contacts_item, null);
		TextView letterView = (TextView) view.findViewById(R.id.chat_contacts_item_letter);
		// A header shows on the first row and wherever the letter differs from the row above. Rows
		// are inflated fresh each time, so hiding it does not affect other rows.
		if (position > 0 && letter(items.get(position - 1)).equals(letter(buddy))) {
			letterView.setVisibility(View.GONE);
		} else {
			letterView.setText(letter(buddy));
		}
		ImageView head = (ImageView) view.findViewById(R.id.chat_contacts_item_head);
		if (buddy.getHeadImgUrl().length() > 0) {
			imageLoader.display(head, ConstValue.serverUrl() + buddy.getHeadImgUrl());
		}
		((TextView) view.findViewById(R.id.chat_contacts_item_nick)).setText(buddy.getNick());
		return view;
	}
}
