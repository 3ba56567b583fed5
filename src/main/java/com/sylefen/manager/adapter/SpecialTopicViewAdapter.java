/*
 * Shows special-topic entries, each a map with title, content and datetime, as rows with a tiled
 * footer background. Each row has a toggle that expands the description beyond five lines. The
 * expanded state lives on the view holder, which the toggle listener captures along with the
 * adapter. A Handler tied to the adapter lets other code broadcast a favorites refresh (message 2)
 * or, after a favorite is cancelled, show a toast and remove the row at the public position field
 * (message 3).
 */
package com.sylefen.manager.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylefen.manager.R;
import com.sylefen.manager.activity.ConstValue;
import com.sylefen.manager.activity.NoteActivity;
import com.sylefen.manager.imageviewloader.ImageDownloader;
import com.sylefen.manager.util.ToastShow;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

public class SpecialTopicViewAdapter extends BaseAdapter {
	protected LayoutInflater inflater;
	protected List items;
	protected Context context;
	protected final ImageDownloader imageDownloader;
	protected FinalBitmap bitmapCache;

	public SpecialTopicViewAdapter(Context context, List items) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.context = context;
		this.imageDownloader = new ImageDownloader(context);
		this.bitmapCache = FinalBitmap.create(context, ConstValue.imageCacheDir);
	}

	/**
	 * Rounds to the nearest pixel: at density 1.5, 15dp gives 15*1.5+0.5 = 23.0, so 23 px, and
	 * 10dp gives 15.5, so 15 px.
	 */
	private static int dpToPx(Context mContext, int dp) {
		DisplayMetrics displayMetrics = mContext.getResources()
				.getDisplayMetrics();
		return (int) (dp * displayMetrics.density + 0.5f);
	}
	
	/**
	 * position must be within the list; the notification makes the list rebind the rows that
	 * shifted.
	 */
	public final void removeItem(int position) {
		this.items.remove(position);
		SpecialTopicViewAdapter.this.notifyDataSetChanged();
	}
	
	// 取消收藏后要移除的条目位置
	public int position;

	ListItemView holder = null;

	boolean pending = false;

	private HashMap cacheMap = new HashMap();
	private HashMap cacheMap2 = new HashMap();
	public void clear(){
		if(items != null){
			items.clear();
		}
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so getView then binds nothing.
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are list positions, so an item's id changes when an item above it is removed.
		return position;
	}

	/**
	 * Message 3 removes the item at position, so callers must set position before sending it.
	 */
	public Handler handler = new MessageHandler(this);

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		if (getCount() != 0) {
			holder = new ListItemView();
			if (v == null) {
				v = inflater.inflate(R.layout.special_topic_list_item, null);
				holder.titleText = (TextView) v.findViewById(R.id.summary);
				holder.contentText = (TextView) v.findViewById(R.id.description);
				holder.datetimeText = (TextView) v.findViewById(R.id.datetime);
				holder.toggleIcon = (ImageView) v
						.findViewById(R.id.collapse_expand);
				holder.container = v.findViewById(R.id.block_item_footer);
				
				// The five-line cap is applied only when the row is first inflated; later changes
				// go through ExpandClickListener.
				holder.contentText.setMaxLines(5);
				v.setTag(holder);
			} else {
				holder = (ListItemView) v.getTag();
			}
			holder.titleText.setText((String) ((Map) items.get(position))
					.get("title"));
			holder.contentText.setText((String) ((Map) items.get(position))
					.get("content"));
			holder.datetimeText.setText((String) ((Map) items.get(position))
					.get("datetime"));

			// The toggle acts on its own row
			holder.toggleIcon.setOnClickListener(new ExpandClickListener(this, holder));

			// 设置背景
			Bitmap tile_bitmap = BitmapFactory.decodeResource(v.getResources(),
					R.drawable.base_background_tile);
			// The tile is decoded and wrapped again on each bind and repeats in both directions to
			// fill the footer.
			BitmapDrawable tileBackgroundDrawable = new BitmapDrawable(
					tile_bitmap);
			tileBackgroundDrawable.setTileModeXY(TileMode.REPEAT,
					TileMode.REPEAT);
			tileBackgroundDrawable.setDither(true);
			holder.container.setBackgroundDrawable(tileBackgroundDrawable);
			int padding15 = dpToPx(context, 15);
			int padding10 = dpToPx(context, 10);

			// 在笔记页中列表项不可点击
			if (context.getClass() == NoteActivity.class) {
				v.setClickable(false);
				v.setFocusable(false);
				v.setFocusableInTouchMode(false);
			}
		}
		return v;
	}

	static class ListItemView { // 自定义控件集合
		public TextView titleText;
		public TextView datetimeText;
		public TextView contentText;
		public ImageView toggleIcon;
		public View container;
		/**
		 * Starts true to match the five-line cap set at inflation; it stays with the recycled
		 * view, not with a data item.
		 */
		boolean collapsed = true;
	}

	static class MessageHandler extends Handler {
		final SpecialTopicViewAdapter adapter;

		MessageHandler(SpecialTopicViewAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Codes other than 2 and 3, including 1, cause no action.
			if (msg.what == 1) {
			}
			// 收藏(取消收藏)后更新收藏页面
			else if (msg.what == 2) {
				// 通知刷新收藏页
				Intent intent = new Intent("REFRESH_FAVORITE");
				intent.putExtra("needfresh", "yes");
				adapter.context.sendBroadcast(intent);

			} else if (msg.what == 3) {
				ToastShow.show(adapter.context, "已取消收藏");
				// Uses the adapter's public position field, which must point at the cancelled item
				// when this message is handled.
				adapter.removeItem(adapter.position);
			}

		}

	}

	static class ExpandClickListener implements OnClickListener {
		final SpecialTopicViewAdapter adapter;
		final ListItemView holder;

		ExpandClickListener(SpecialTopicViewAdapter adapter, ListItemView holder) {
			this.adapter = adapter;
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {
			// Expanding allows up to 200 lines; collapsing goes back to the five-line cap set at
			// inflation.
			if (holder.collapsed) {
				holder.toggleIcon.setBackgroundDrawable(adapter.context.getResources().getDrawable(R.drawable.special_topic_list_item_expand));
				holder.collapsed = false;
				holder.contentText.setMaxLines(200);
			} else {
				holder.toggleIcon.setBackgroundDrawable(adapter.context.getResources().getDrawable(R.drawable.special_topic_list_item_collapse));
				holder.collapsed = true;
				holder.contentText.setMaxLines(5);
			}
		}
	}

}
