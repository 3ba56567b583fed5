/*
 * Grid adapter over the video maps built by VideoListLoader. Each cell shows the videoname and, as
 * its thumbnail background, the JPEG cached under /manager/cache on external storage for that
 * videoid. Tapping the thumbnail opens VideoViewActivity with the same url and title extras that
 * LoadHandler sends on a grid item click.
 */
package com.sylefen.manager.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylefen.manager.R;
import com.sylefen.manager.activity.VideoViewActivity;

import java.io.File;
import java.util.List;
import java.util.Map;

public class GridViewAdapter extends BaseAdapter {
	Context context;
	private LayoutInflater inflater;
	List videos;

	@Override
	public int getCount() {
		// A null list counts as empty.
		return videos != null ? videos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return videos != null ? videos.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		GridViewItem gridViewItem = new GridViewItem();
		// Cells are inflated anew on every call and convertView is not reused.
		convertView = inflater.inflate(R.layout.videolist_item_layout, null);
		gridViewItem.name = (TextView) convertView
				.findViewById(R.id.videoitem_name);
		gridViewItem.thumb = (ImageView) convertView
				.findViewById(R.id.videoitem_thumb);
		gridViewItem.name.setText(((Map) videos.get(position)).get("videoname")
				.toString());
		// decodeFile returns null when the cached file is missing or cannot be decoded, as happens
		// when the preview download failed.
		Bitmap bmp = BitmapFactory
				.decodeFile(
						new File(Environment.getExternalStorageDirectory()
								+ "/manager/cache/"
								+ ((Map) videos.get(position)).get("videoid")
								+ ".jpg").getAbsolutePath(), null);
		BitmapDrawable drawable = new BitmapDrawable(bmp);
		gridViewItem.thumb.setBackgroundDrawable(drawable);
		gridViewItem.thumb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context, VideoViewActivity.class);
				// The url is the path after /course/ that VideoViewActivity appends to the server
				// base.
				intent.putExtra("url",
						((Map) videos.get(position)).get("url").toString());
				intent.putExtra("videotitle",
						((Map) videos.get(position)).get("videoname").toString());
				context.startActivity(intent);
			}
		});
		convertView.setTag(gridViewItem);
		return convertView;
	}

	public GridViewAdapter(Context context, List videos) {
		this.context = context;
		this.videos = videos;
		inflater = LayoutInflater.from(this.context);
	}

	public final class GridViewItem {
		public ImageView thumb;
		public TextView name;
	}
}
