/*
 * Base adapter for course-card lists. It holds the row maps, an inflater and an image loader for
 * subclasses' getView, plus a main-thread handler that reacts to favourite requests.
 * selectedPosition must be set to the affected row before message 3 is sent, because the handler
 * removes that index; message 4 clears favoriteChanged and redraws. ShowOrHideOnClickListener
 * toggles one row's content between three lines and full length.
 */
package com.sylefen.manager.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylefen.manager.R;
import com.sylefen.manager.activity.ConstValue;
import com.sylefen.manager.util.ToastShow;

import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

/**
 * 课程卡片列表的基类
 */
public abstract class ListBlockViewAdapter extends BaseAdapter {
	protected Context context;
	protected LayoutInflater inflater;
	protected List<Map<String, String>> items;
	protected FinalBitmap imageLoader;
	ListItemView listItemView;
	// 正在收藏或取消收藏的条目
	int selectedPosition;
	/**
	 * Reset to false by the failure message before the list redraws.
	 */
	public boolean favoriteChanged = false;
	String favoriteTableId;
	String favoriteFatherId;

	// 3: 取消收藏成功, 4: 收藏失败
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 3) {
				ToastShow.show(context, "已取消收藏");
				items.remove(selectedPosition);
				notifyDataSetChanged();
			} else if (msg.what == 4) {
				// the row shows its stored count again
				ToastShow.show(context, "收藏失败！");
				favoriteChanged = false;
				notifyDataSetChanged();
			}
		}
	};

	public ListBlockViewAdapter(Context context, List data) {
		this.context = context;
		this.items = data;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = FinalBitmap.create(context, ConstValue.imageCacheDir);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be created before data arrives.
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

	public int dpToPx(Context context, int dp) {
		// Rounds half up. For example, 3 dp at density 1.5 is 4.5 + 0.5 = 5 px, and 10 dp at 1.5
		// gives 15.5, truncated to 15.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	// 每行绑定数据后调用, 子类可设置背景
	protected void applyBackground(int position) {
	}

	public static class ListItemView {
		public View leftStrip, divideLine, remarksLayout;
		public TextView tag, mainTitle, subTitle, title, content, remarks, time, note, favorite,
				moduleId, moduleContentUrl, moduleContentId, extraImgUrlText, position;
		public ImageView icon, videoIcon, addStar;
		public Button abilityButton;
		public String extraImgUrl;
	}

	// 展开或收起内容
	static class ShowOrHideOnClickListener implements View.OnClickListener {
		ListItemView holder;
		/**
		 * Starts false, so the first click expands the content and each later click flips it back.
		 */
		boolean expanded;

		ShowOrHideOnClickListener(ListItemView holder) {
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {
			if (expanded) {
				holder.addStar.setImageResource(R.drawable.block_item_down_icon);
				holder.content.setMaxLines(3);
				expanded = false;
			} else {
				holder.addStar.setImageResource(R.drawable.block_item_up_icon);
				holder.content.setMaxLines(Integer.MAX_VALUE);
				expanded = true;
			}
		}
	}
}
