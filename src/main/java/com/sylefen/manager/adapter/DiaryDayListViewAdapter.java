/*
 * List adapter for diary entries, each a map with content, pics and time strings. Each row shows a
 * thumbnail from the second comma-separated item in pics. It also shows the content with the
 * picture paths stripped out and passed through GetDrawable. Tapping a row opens DiaryReadActivity
 * for a result, with the entry's fields and position.
 */
package com.sylefen.manager.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylefen.manager.R;
import com.sylefen.manager.activity.DiaryReadActivity;
import com.sylefen.manager.util.GetDrawable;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DiaryDayListViewAdapter extends BaseAdapter {
	Context context;
	private LayoutInflater inflater;
	List items;
	private ListItemView holder;
	private String content;
	private String picPath;

	public DiaryDayListViewAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Empties the caller's own list, because the adapter keeps the list reference it was given.
	 */
	public void clear() {
		if (items != null)
			items.clear();
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are recycled: a new view and holder are built only when convertView is null;
		// otherwise the holder stored in its tag is reused.
		if (convertView == null) {
			holder = new ListItemView();
			convertView = inflater.inflate(R.layout.diarylist_item_day_layout,
					null);
			holder.thumb = (ImageView) convertView
					.findViewById(R.id.diarylist_thumb);
			holder.text = (TextView) convertView
					.findViewById(R.id.diarylist_text);
			convertView.setTag(holder);
		} else {
			holder = (ListItemView) convertView.getTag();
		}
		String[] pic = ((String) ((Map) items.get(position)).get("pics"))
				.split(",");
		// Only index 1 becomes the thumbnail; for example, pics "a,/sdcard/p1.jpg,/sdcard/p2.jpg"
		// gives /sdcard/p1.jpg. With no comma, picPath is a single space and is looked up like any
		// other path.
		if (pic.length > 1) {
			picPath = pic[1];
		} else
			picPath = " ";

		// When external storage is not mounted, the thumbnail background is left as it was.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File file = new File(picPath);
			if (file.exists()) {
				holder.thumb.setBackgroundDrawable(Drawable.createFromPath(picPath));
			} else {
				holder.thumb.setBackgroundResource(R.drawable.mine_share_bg_other);
			}
		}
		content = (String) ((Map) items.get(position)).get("content");
		// Each picture path from index 1 on is compiled as a regular expression; on a match, its
		// literal text is removed, along with every newline in the content.
		for (int i = 1; i < pic.length; i++) {
			Pattern pattern = Pattern.compile(pic[i]);
			Matcher mat = pattern.matcher(content);
			while (mat.find()) {
				content = content.replace(pic[i], "");
				content = content.replace("\n", "");
			}
		}
		System.out.println("content===" + content);
		content = content.trim();

		SpannableString spannableString = new SpannableString(content);
		spannableString = new GetDrawable().getSpannable(context,
				spannableString);

		holder.text.setText(spannableString);

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String time = (String) ((Map) items.get(position)).get("time");
				System.out.println("time==" + time);
				String content = (String) ((Map) items.get(position))
						.get("content");
				String pics = (String) ((Map) items.get(position)).get("pics");
				Intent intent = new Intent(context, DiaryReadActivity.class);
				intent.putExtra("content", content);
				intent.putExtra("time", time);
				intent.putExtra("pics", pics);
				// Request code 4 identifies this result in the host activity, and the context must
				// be an Activity for this cast.
				intent.putExtra("position", position);
				((Activity) context).startActivityForResult(intent, 4);
			}
		});
		return convertView;
	}

	private class ListItemView {
		public ImageView thumb;
		public TextView text;
	}
}
