/*
 * Binds each downloaded-course item, a map of string fields, into a recycled row. It picks a
 * background by module, shows a thumbnail and a video marker, and wires three per-row actions.
 * Tapping the thumbnail opens an intro dialog, a video player or a large image. The download
 * button deletes the course's database row and cached files, then drops it from the list. Tapping
 * the row opens NoteActivity with the item's fields and records a history entry. getView sets the
 * shared holder field before applyBackground reads it, and each row keeps its position in a hidden
 * text view so the thumbnail listener can find its item.
 */
package com.sylefen.manager.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylefen.manager.activity.ConstValue;
import com.sylefen.manager.R;
import com.sylefen.manager.activity.NoteActivity;
import com.sylefen.manager.activity.ShowVideoActivity;
import com.sylefen.manager.data.DBDownloadCourseHelper;
import com.sylefen.manager.data.DBHistoryHelper;
import com.sylefen.manager.imageview.ShowImageActivity;
import com.sylefen.manager.imageviewloader.FileCache;

import java.io.File;
import java.util.List;

/**
 * 只适用于下载页
 * 
 */
public class ListBlockViewDownloadAdapter extends ListBlockViewAdapter {
	/**
	 * Holder of the row being bound right now; getView replaces it on every call and
	 * applyBackground reads it, so it only has meaning during a getView call.
	 */
	private ListItemView holder;

	/**
	 * items, context, inflater, imageLoader and dpToPx come from the parent adapter; the data list
	 * holds one map of string fields per row.
	 */
	public ListBlockViewDownloadAdapter(Context context, List data) {
		super(context, data);
	}

	// 为列表的缩略图添加标签,指示的是模块
	@Override
	protected final void applyBackground(int position) {
		// Module ids come in pairs that share one background, and any id not listed falls back to
		// the common thumbnail background. This reads the holder field, so getView must assign
		// holder before calling it. Each item needs a non-null "module_id" string, or the calls to
		// equals fail.
		if (items.get(position).get("module_id").equals("10")
				|| items.get(position).get("module_id").equals("1")) {
			holder.container.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.list_block_no_thumbanil_xuanze));
		} else if (items.get(position).get("module_id").equals("12")
				|| items.get(position).get("module_id").equals("3")) {
			holder.container
					.setBackgroundDrawable(context.getResources().getDrawable(
							R.drawable.list_block_yes_thumbnail_common));
		} else if (items.get(position).get("module_id").equals("18")
				|| items.get(position).get("module_id").equals("9")) {
			holder.container
					.setBackgroundDrawable(context.getResources().getDrawable(
							R.drawable.list_block_yes_thumbnail_common));
		} else if (items.get(position).get("module_id").equals("16")
				|| items.get(position).get("module_id").equals("7")) {
			holder.container.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.list_block_no_thumbanil_xinzhi));
		}
		else if (items.get(position).get("module_id").equals("15")
				|| items.get(position).get("module_id").equals("6")) {
			holder.container.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.list_block_yes_thumbnail_xue));
		} else if (items.get(position).get("module_id").equals("11")
				|| items.get(position).get("module_id").equals("2")) {
			holder.container.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.list_block_no_thumbanil_tuijian));
		} else if (items.get(position).get("module_id").equals("13")
				|| items.get(position).get("module_id").equals("4")) {
			holder.container.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.list_block_yes_thumbnail_ming));
		} else if (items.get(position).get("module_id").equals("17")
				|| items.get(position).get("module_id").equals("8")) {
			holder.container.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.list_block_no_thumbanil_tujie));
		} else {
			holder.container.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.list_block_yes_thumbnail_common));
		}
	}

	/**
	 * Inflates a new row and caches its views in a ListItemView tag when v is null, and otherwise
	 * reuses the tagged holder. With an empty list nothing is bound and v is returned as given,
	 * which may be null.
	 */
	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		if (getCount() != 0) {
			// On a recycled row this object is replaced at once by the cached holder, so only the
			// inflate branch keeps it.
			holder = new ListItemView();
			if (v == null) {
				v = inflater.inflate(R.layout.block_list_item_download, null);
				holder.container = v.findViewById(R.id.block_item_content);
				holder.moduleTagText = (TextView) v
						.findViewById(R.id.module_tag);
				holder.mainTitleText = (TextView) v
						.findViewById(R.id.main_title);
				holder.subTitleText = (TextView) v.findViewById(R.id.sub_title);

				holder.summaryText = (TextView) v.findViewById(R.id.summary);

				holder.contentText = (TextView) v
						.findViewById(R.id.description);
				holder.thumbnail = (ImageView) v.findViewById(R.id.thumbnail);
				holder.detailLayout = v.findViewById(R.id.details_footer);
				holder.remarksText = (TextView) v.findViewById(R.id.remarks);
				holder.videoIcon = (ImageView) v
						.findViewById(R.id.video_icon_big);
				holder.timeText = (TextView) v.findViewById(R.id.datetime);
				holder.abilityTagButton = (Button) v
						.findViewById(R.id.ability_tag);
				holder.noteCountText = (TextView) v
						.findViewById(R.id.note_count);
				holder.favoCountText = (TextView) v
						.findViewById(R.id.favo_count);
				holder.footer = v.findViewById(R.id.block_item_footer);
				holder.moduleIdText = (TextView) v
						.findViewById(R.id.module_id);
				holder.moduleContentUrlText = (TextView) v
						.findViewById(R.id.module_content_url);
				holder.moduleContentIdText = (TextView) v
						.findViewById(R.id.module_content_id);
				holder.extraImgUrlText = (TextView) v
						.findViewById(R.id.extra_img_url);
				holder.positionText = (TextView) v
						.findViewById(R.id.position);

				holder.toggleIcon = (ImageView) v.findViewById(R.id.hide_show);

				holder.downloadButton = (Button) v.findViewById(R.id.download);
				// Storing the holder in the tag lets later calls for this recycled view skip the
				// findViewById lookups.
				v.setTag(holder);
			} else {
				holder = (ListItemView) v.getTag();
			}

			if (items.get(position).get("companyid") != null) {
				// INVISIBLE hides the content of items that carry a companyid but keeps the row's
				// space in the layout.
				holder.container.setVisibility(View.INVISIBLE);
			} else {
				holder.container.setVisibility(View.VISIBLE);
			}

			holder.abilityTagButton.setText(items.get(position).get("abilityTag"));
			holder.moduleTagText.setText(items.get(position).get("moduleTag"));
			holder.mainTitleText.setText(items.get(position).get("maintitle"));
			holder.subTitleText.setText(items.get(position).get("subtitle"));

			// Builds the main title in bold blue, then two tabs, then the bold subtitle, read back
			// from the text views just set; titles "A" and "B" render as "A\t\tB" with only A
			// coloured.
			String htmlStr = "<font color= \"#0c79d2\"><b>"
					+ holder.mainTitleText.getText() + "</b></font>"
					+ "\t\t<font size=\"12\"><b>"
					+ holder.subTitleText.getText() + "</b></font>";
			holder.summaryText.setText(Html.fromHtml(htmlStr));

			// Each item must hold a non-null "content"; an empty string hides the description view
			// instead of leaving a blank line.
			if (items.get(position).get("content").equals("")) {
				holder.contentText.setVisibility(View.GONE);
			} else {
				holder.contentText.setVisibility(View.VISIBLE);
				holder.contentText.setText(items.get(position).get("content"));
			}

			holder.timeText.setText(items.get(position).get("time"));
			holder.noteCountText.setText(items.get(position).get("note_count"));

			// 隐藏已收藏数目,改为取消收藏
			if (items.get(position).get("from_favorite") != null) {
				// Items with from_favorite "yes" show the cancel label in place of the count; any
				// other value, or null, shows favo_count.
				if (items.get(position).get("from_favorite").equals("yes")) {
					holder.favoCountText.setText("取消收藏");
				} else {
					holder.favoCountText
							.setText(items.get(position).get("favo_count"));
				}
			} else {
				holder.favoCountText.setText(items.get(position).get("favo_count"));
			}

			holder.moduleIdText.setText(items.get(position).get("module_id"));
			holder.moduleContentUrlText.setText(items.get(position).get(
					"module_content_url"));
			holder.moduleContentIdText.setText(items.get(position).get(
					"module_content_ID"));
			holder.extraImgUrlText.setText(items.get(position)
					.get("extraImgUrl"));
			// The position is kept as text in a hidden view so PreviewClickListener, which holds
			// no position of its own, can recover which item a thumbnail belongs to.
			holder.positionText.setText(Integer.toString(position));

			int padding15 = dpToPx(context, 15);
			int padding10 = dpToPx(context, 10);

			// 默认值显示三行
			if (items.get(position).get("showdetial") == null) {
				// Only the null case sets a limit; rows with showdetial set keep whatever maxLines
				// the recycled view already had.
				holder.contentText.setMaxLines(3);
			}

			// Must run after holder is assigned above, because applyBackground reads that field.
			applyBackground(position);

			// 是否显示大图标
			if (items.get(position).get("videourl") != null
					&& !items.get(position).get("videourl").equals("")
					&& items.get(position).get("extraImgUrl") != null
					&& !items.get(position).get("extraImgUrl").equals("")) {
				// The big video marker needs both a video url and a thumbnail to sit on; a video
				// with no thumbnail shows no marker.
				holder.videoIcon.setVisibility(View.VISIBLE);
			} else {
				holder.videoIcon.setVisibility(View.GONE);
			}

			// 处理缩略图
			holder.extraImgUrl = items.get(position).get("extraImgUrl");
			if (holder.extraImgUrl != null && !holder.extraImgUrl.equals("")) {
				// Resetting to the placeholder first keeps a recycled row from showing the
				// previous item's picture; the requested address is the server base plus the
				// relative extraImgUrl.
				holder.thumbnail.setImageResource(R.drawable.default_img_flag);
				holder.thumbnail.setVisibility(View.VISIBLE);
				imageLoader.display(holder.thumbnail, ConstValue.serverUrl() + holder.extraImgUrl);
			} else {
				holder.thumbnail.setVisibility(View.GONE);
			}

			// 设置推荐和评论的模块id
			String COMMENT_MODULE_ID = "2".equals("1") ? "2" : "11";
			// Both ternaries test "2".equals("1"), which is false, so the comment module id
			// resolves to "11" and the recommend module id to "15".
			String RECOMMENT_MODULE_ID = "2".equals("1") ? "6"
					: "15";
			// 在这两个模块中显示详情时展示备注内容
			if ((items.get(position).get("module_id").equals(COMMENT_MODULE_ID) || items
					.get(position).get("module_id").equals(RECOMMENT_MODULE_ID))
					&& items.get(position).get("showdetial") != null) {
				holder.detailLayout.setVisibility(View.VISIBLE);

				holder.remarksText.setText(items.get(position).get("remarks"));
			}

			// In NoteActivity the row's click and focus flags are cleared, and MyClickListner also
			// skips its work there.
			if (context.getClass() == NoteActivity.class) {
				v.setClickable(false);
				v.setFocusable(false);
				v.setFocusableInTouchMode(false);
			}

			// Fresh listeners are attached on each bind, so the captured position matches the item
			// this recycled row currently shows.
			holder.thumbnail
					.setOnClickListener(new PreviewClickListener(this));
			holder.downloadButton
					.setOnClickListener(new DownloadClickListner(this, position));
			
			v.setOnClickListener(new MyClickListner(this, position));
		}
		return v;
	}

	/**
	 * Cached child views of one row, stored as the row's tag; the module, url and position text
	 * views also carry item data for listeners to read back.
	 */
	static class ListItemView { // 自定义控件集合
		public View container;
		public TextView moduleTagText;
		public TextView mainTitleText;
		public TextView subTitleText;
		public TextView summaryText;
		public TextView contentText;
		public ImageView thumbnail;
		public View detailLayout;
		public TextView remarksText;
		public TextView timeText;
		public ImageView videoIcon;
		public Button abilityTagButton;
		public TextView noteCountText;
		public TextView favoCountText;
		public View footer;
		public String extraImgUrl;// 记录网络图片的地址
		public ImageView toggleIcon;
		public TextView moduleIdText;
		public TextView moduleContentUrlText;
		public TextView moduleContentIdText;
		public TextView extraImgUrlText;
		public TextView positionText;// 记录条目在列表中的位置
		public Button downloadButton;
	}

	/**
	 * Picks one preview: the intro dialog for module "11" items with a non-empty introduce, else
	 * the video player when a video url exists, else the large image viewer, else nothing.
	 */
	static class PreviewClickListener implements OnClickListener {
		final ListBlockViewDownloadAdapter adapter;
		/**
		 * Overwritten on each click and read only inside onClick.
		 */
		private String introduce;

		PreviewClickListener(ListBlockViewDownloadAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public void onClick(View v) {
			// Walks three parents up from the thumbnail to the view that holds the hidden position
			// text, so this depends on how deep the thumbnail is nested in
			// block_list_item_download.
			int itemPosition = Integer
					.parseInt(((TextView) ((View) ((View) ((View) v
							.getParent()).getParent()).getParent())
							.findViewById(R.id.position)).getText().toString());

			// 有简介时弹出简介对话框,否则打开视频或大图
			introduce = adapter.items.get(itemPosition).get("introduce");
			// Evaluation short-circuits, so introduce must be non-null only for module "11" items.
			if (adapter.items.get(itemPosition).get("module_id").equals("11")
					&& !introduce.equals("")) {
				Dialog dialog = new Dialog(adapter.context, R.style.DialogTheme);
				dialog.setContentView(R.layout.dialog_introduce);
				// The dialog closes on a touch outside it or through the close button.
				dialog.setCanceledOnTouchOutside(true);
				TextView introduceView = (TextView) dialog
						.findViewById(R.id.introduce);
				ImageButton closeButton = (ImageButton) dialog
						.findViewById(R.id.close);
				if(introduce.equals("")){
					introduceView.setText("暂无评论！");
				}else{
					introduceView.setText(introduce);
				}
					closeButton.setOnClickListener(new DialogDismissListener(dialog));

				dialog.show();
			} else if (adapter.items.get(itemPosition).get("videourl") != null
					&& !adapter.items.get(itemPosition).get("videourl").equals("")) {
				// Checked before maximageurl, so an item with both opens the video player.
				Intent intent = new Intent(adapter.context, ShowVideoActivity.class);
				intent.putExtra("videourl", adapter.items.get(itemPosition).get("videourl"));
				adapter.context.startActivity(intent);

			} else if (adapter.items.get(itemPosition).get("maximageurl") != null
					&& !adapter.items.get(itemPosition).get("maximageurl").equals("")) {
				Intent intent = new Intent(adapter.context, ShowImageActivity.class);
				intent.putExtra("larg_img_url",
						adapter.items.get(itemPosition).get("maximageurl"));
				adapter.context.startActivity(intent);
			}

		}

	}

	/**
	 * Dismisses the one dialog it was built with.
	 */
	static class DialogDismissListener implements OnClickListener {
		private final Dialog dialog;

		DialogDismissListener(Dialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}

	}

	/**
	 * Removes one downloaded course: its database row, its cached large image and video, and
	 * finally its list entry.
	 */
	static class DownloadClickListner implements OnClickListener {
		private int position;
		final ListBlockViewDownloadAdapter adapter;

		/**
		 * position is captured at bind time; after a removal, notifyDataSetChanged rebinds the
		 * visible rows with new listeners that carry updated positions.
		 */
		public DownloadClickListner(ListBlockViewDownloadAdapter adapter, int position) {
			this.adapter = adapter;
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			// 删除数据库下载课程表
			DBDownloadCourseHelper dbHelper = new DBDownloadCourseHelper(adapter.context);
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// Matches on the pair module_id and module_content_ID, so every stored row with that
			// pair is deleted; the values are bound as arguments, not joined into the SQL text.
			db.execSQL("delete from download_course_table where module_id=? and module_content_ID=?",
					new Object[] { adapter.items.get(position).get("module_id"),
							adapter.items.get(position).get("module_content_ID") });
			db.close();

			// 删除存储在sdcard里面的图片和视频

			String urlPath = adapter.items.get(position).get("maximageurl");

			// The cache path is derived from the full server address; a missing path or one that
			// is not a file is skipped, and any exception is swallowed so the rest of the cleanup
			// still runs.
			if (urlPath != null && !urlPath.equals("")) {
				try {
					FileCache fc = new FileCache(adapter.context);
					File f = new File(fc.getImageCachePath(ConstValue.serverUrl()
							+ urlPath));

					if (f.isFile() && f.exists()) {
						f.delete();
					}
				} catch (Exception e) {
				}
			}
			// The video goes through the same steps, using the video cache path.
			urlPath = adapter.items.get(position).get("videourl");

			if (urlPath != null && !urlPath.equals("")) {
				try {
					FileCache fc = new FileCache(adapter.context);
					File f = new File(fc.getVideoCachePath(ConstValue.serverUrl()
							+ urlPath));
					if (f.isFile() && f.exists()) {
						f.delete();
					}
				} catch (Exception e) {
				}
			}
			// Comes after the database and file steps, so if execSQL throws, onClick exits and the
			// item stays in the list.
			adapter.items.remove(position);
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * Row tap outside NoteActivity: opens NoteActivity with the item's fields as string extras,
	 * then records the visit in the history table.
	 */
	static class MyClickListner implements OnClickListener {
		private int position;
		final ListBlockViewDownloadAdapter adapter;

		public MyClickListner(ListBlockViewDownloadAdapter adapter, int position) {
			this.adapter = adapter;
			this.position = position;
		}

		@Override
		public void onClick(View listView) {
			if (adapter.context.getClass() != NoteActivity.class) {
				Intent myIntent = new Intent(adapter.context, NoteActivity.class);
				// 绑定数据
				myIntent.putExtra("abilityTag", adapter.items.get(position).get("abilityTag"));
				myIntent.putExtra("moduleTag", adapter.items.get(position).get("moduleTag"));
				myIntent.putExtra("maintitle", adapter.items.get(position).get("maintitle"));
				myIntent.putExtra("subtitle", adapter.items.get(position).get("subtitle"));
				myIntent.putExtra("content", adapter.items.get(position).get("content"));
				myIntent.putExtra("time", adapter.items.get(position).get("time"));
				myIntent.putExtra("note_count", adapter.items.get(position).get("note_count"));
				myIntent.putExtra("favo_count", adapter.items.get(position).get("favo_count"));
				myIntent.putExtra("extraImgUrl", adapter.items.get(position).get("extraImgUrl"));

				myIntent.putExtra("module_id", adapter.items.get(position).get("module_id"));
				myIntent.putExtra("module_content_ID",
						adapter.items.get(position).get("module_content_ID"));
				myIntent.putExtra("maximageurl", adapter.items.get(position).get("maximageurl"));
				myIntent.putExtra("videourl", adapter.items.get(position).get("videourl"));
				myIntent.putExtra("remarks", adapter.items.get(position).get("remarks"));
				myIntent.putExtra("introduce", adapter.items.get(position).get("introduce"));
				adapter.context.startActivity(myIntent);

				// 记录浏览历史

				DBHistoryHelper dbHelper = new DBHistoryHelper(adapter.context);
				SQLiteDatabase db = dbHelper.getWritableDatabase();

				// The history time is the current epoch milliseconds, written as a decimal string.
				long iNsertTime = System.currentTimeMillis();
				// Update-or-insert keyed on tableid (module_id) and fatherid (module_content_ID):
				// the first tap inserts a row and later taps only refresh its actiontime, so
				// repeated taps add no rows.
				Cursor cursor = db.rawQuery("select * from jinlihui_history_table where tableid=? and fatherid=?",
						new String[] { String.valueOf(adapter.items.get(position).get("module_id")),
								String.valueOf(adapter.items.get(position).get("module_content_ID")) });
				// 若已经插入过此记录，则更新时间
				if (cursor.getCount() != 0) {
					db.execSQL("update jinlihui_history_table set actiontime = ? where tableid=? and fatherid=?",
							new Object[] { Long.toString(iNsertTime), adapter.items.get(position).get("module_id"),
									adapter.items.get(position).get("module_content_ID") });

				}// 否则插入记录
				else {
					db.execSQL("insert into jinlihui_history_table (tableid, fatherid, actiontime) values(?,?,?)",
							new Object[] { adapter.items.get(position).get("module_id"),
									adapter.items.get(position).get("module_content_ID"), Long.toString(iNsertTime) });
				}

				// The cursor is closed before the database it came from.
				cursor.close();
				db.close();
			}

		}
	}

	/**
	 * When expanded, a click lifts the limit to the current line count and shows the down icon;
	 * otherwise it caps the description at five lines and shows the up icon. holder must be set
	 * before the first click.
	 */
	static class ShowOrHideOnClickListener implements OnClickListener {
		ListItemView holder;
		boolean expanded;

		@Override
		public void onClick(View v) {
			if (expanded) {
				holder.toggleIcon.setImageResource(R.drawable.block_item_down_icon);
				holder.contentText.setMaxLines(holder.contentText.getLineCount());
				expanded = false;
			} else {
				holder.toggleIcon.setImageResource(R.drawable.block_item_up_icon);
				holder.contentText.setMaxLines(5);
				expanded = true;
			}
		}
	}

}
