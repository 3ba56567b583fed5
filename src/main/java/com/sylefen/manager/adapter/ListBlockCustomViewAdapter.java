/*
 * Binds each map in the inherited items list into a row inflated from listblock_item_activity and
 * wires that row's taps. Row views are looked up once, cached in a
 * ListBlockViewAdapter.ListItemView holder stored as the view's tag, and refilled from the map at
 * the given position on every call. The position is also written into the row's position TextView
 * so click handlers, which receive only a View, can parse it back and read the matching map.
 * Tapping a row opens NoteActivity and upserts a visit into a local SQLite history table, while
 * the favorite label posts to the server on a background thread and reports through the inherited
 * handler with message codes 2, 3 or 4. Handlers share adapter fields such as selectedPosition,
 * favoriteTableId and favoriteFatherId between the UI thread and those worker threads.
 */
package com.sylefen.manager.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.BitmapDrawable;
import android.content.SharedPreferences;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylefen.manager.activity.ConstValue;
import com.sylefen.manager.R;
import com.sylefen.manager.activity.NoteActivity;
import com.sylefen.manager.activity.ShowVideoActivity;
import com.sylefen.manager.activity.SubmitMindInOneScrActivity;
import com.sylefen.manager.data.DBHistoryHelper;
import com.sylefen.manager.imageview.ShowImageActivity;
import com.sylefen.manager.util.ToastShow;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Row variant of ListBlockViewAdapter that relies on the base class for items, inflater,
 * imageLoader, handler, context and the holder type, adding detail navigation, comment, favorite
 * and media taps.
 */
public class ListBlockCustomViewAdapter extends ListBlockViewAdapter {
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// With an empty list nothing is bound and convertView is returned as passed in, which may
		// be null.
		if (getCount() != 0) {
			// Inflation and findViewById run only for a fresh row; a recycled row reuses the
			// holder saved with setTag, so every view id looked up here must exist in
			// listblock_item_activity.
			if (convertView == null) {
				listItemView = new ListBlockViewAdapter.ListItemView();
				convertView = this.inflater.inflate(R.layout.listblock_item_activity,null);
				this.listItemView.leftStrip = convertView.findViewById(R.id.leftstrip);
				// The left strip is hidden only when the row is first inflated, not on each
				// rebind.
				this.listItemView.leftStrip.setVisibility(View.INVISIBLE);
				
				this.listItemView.tag = (TextView)convertView.findViewById(R.id.tag);
				this.listItemView.mainTitle = (TextView)convertView.findViewById(R.id.maintitle);
				this.listItemView.subTitle = (TextView)convertView.findViewById(R.id.subhead);
				this.listItemView.title = (TextView)convertView.findViewById(R.id.title);				
				this.listItemView.content = (TextView)convertView.findViewById(R.id.content);				
				this.listItemView.icon = (ImageView)convertView.findViewById(R.id.icon1);
				this.listItemView.remarksLayout = convertView.findViewById(R.id.linear_remarks);
				this.listItemView.remarks = (TextView)convertView.findViewById(R.id.remarks);
				this.listItemView.videoIcon = (ImageView)convertView.findViewById(R.id.icon2);
				
				this.listItemView.time = (TextView)convertView.findViewById(R.id.time);	// 发布时间	
				
				this.listItemView.abilityButton = (Button)convertView.findViewById(R.id.btn_ability);							
				this.listItemView.note = (TextView)convertView.findViewById(R.id.note);	// 评论	
				this.listItemView.favorite = (TextView)convertView.findViewById(R.id.favo);	// 收藏
				
				this.listItemView.divideLine = convertView.findViewById(R.id.divide_line);	// 分割线
				this.listItemView.moduleId = (TextView)convertView.findViewById(R.id.tab_id);						
				this.listItemView.moduleContentUrl = (TextView)convertView.findViewById(R.id.module_content_url);				
				this.listItemView.moduleContentId = (TextView)convertView.findViewById(R.id.module_content_id);		
				this.listItemView.extraImgUrlText = (TextView)convertView.findViewById(R.id.extra_img_url);		
				this.listItemView.position = (TextView)convertView.findViewById(R.id.position);		
				this.listItemView.addStar = (ImageView)convertView.findViewById(R.id.add_star);
				convertView.setTag(this.listItemView);
				
			} else {
				// The listItemView field is overwritten on every call, so it always refers to the
				// holder of the row bound most recently; click handlers below therefore look views
				// up from the clicked View instead of using this field.
				this.listItemView = (ListBlockViewAdapter.ListItemView)convertView.getTag();
			}
			// 分割线set
			Bitmap divideline = BitmapFactory.decodeResource(convertView.getResources(), R.drawable.divideline_bg);
			// The divider bitmap is decoded again on each bind and tiled in both directions so it
			// fills the divider view at any size.
			BitmapDrawable bd = new BitmapDrawable(divideline);
			bd.setTileModeXY(TileMode.REPEAT,TileMode.REPEAT);
			bd.setDither(true);
			this.listItemView.divideLine.setBackgroundDrawable(bd);
			
			// 标签文字
			this.listItemView.abilityButton.setText((CharSequence)((Map)this.items.get(position)).get("abilityTag"));
			// 模块标题
			this.listItemView.tag.setText((CharSequence)((Map)this.items.get(position)).get("moduleTag"));
			this.listItemView.mainTitle.setText((CharSequence)((Map)this.items.get(position)).get("maintitle"));
			this.listItemView.subTitle.setText((CharSequence)((Map)this.items.get(position)).get("subtitle"));
			
			// Builds one styled title from the main title and subtitle just set, separated by two
			// tabs; e.g. "A" and "B" render as a bold blue "A" followed by a bold "B".
			String str = "<font color= \"#0c79d2\"><b>" + this.listItemView.mainTitle.getText() +
					"</b></font>" + "\t\t" +
					"<font size=\"12\"><b>" + this.listItemView.subTitle.getText() + "</b></font>";
			this.listItemView.title.setText(Html.fromHtml(str));
			
			this.listItemView.content.setText((CharSequence)((Map)this.items.get(position)).get("content"));			
			this.listItemView.time.setText((CharSequence)((Map)this.items.get(position)).get("time"));
			
			// 评论
			this.listItemView.note.setText("评论(" + 
					(String)((Map)this.items.get(position)).get("note_count") + ")");
			// 收藏
			if (((Map)this.items.get(position)).get("from_favorite") != null && ((String)((Map)this.items.get(position)).get("from_favorite")).equals("yes")) {
				this.listItemView.favorite.setText("取消收藏");
			} else {
				this.listItemView.favorite.setText("收藏(" + 
						(String)((Map)this.items.get(position)).get("favo_count") + ")");
			}
			
			//  模块ID
			this.listItemView.moduleId.setText((CharSequence)((Map)this.items.get(position)).get("module_id"));
			this.listItemView.moduleContentUrl.setText((CharSequence)((Map)this.items.get(position)).get("module_content_url"));
			//  内容ID
			this.listItemView.moduleContentId.setText((CharSequence)((Map)this.items.get(position)).get("module_content_ID"));
			
			this.listItemView.extraImgUrlText.setText((CharSequence)((Map)this.items.get(position)).get("extraImgUrl"));
			// Position is kept as text so the click handlers can recover the index with
			// Integer.parseInt, e.g. the fourth row stores "3" and handlers read items.get(3).
			this.listItemView.position.setText(Integer.toString(position));
			
			ListBlockCustomViewAdapter.this.dpToPx(ListBlockCustomViewAdapter.this.context,15);
			ListBlockCustomViewAdapter.this.dpToPx(ListBlockCustomViewAdapter.this.context, 10);
			
			// Rows without the showdetial key are limited to three lines of content; rows with it
			// have no limit set here.
			if (((Map)this.items.get(position)).get("showdetial") == null) {
				this.listItemView.content.setMaxLines(3);
			}
			
			this.applyBackground(position);
			
			// 如果有视频，显示视频播放图标
			if (((Map)this.items.get(position)).get("videourl") != null 
					&& !((String)((Map)this.items.get(position)).get("videourl")).equals("")
					&& ((Map)this.items.get(position)).get("extraImgUrl") != null
					&& !((String)((Map)this.items.get(position)).get("extraImgUrl")).equals("")) {
				// The play icon appears only when both videourl and extraImgUrl are non-null and
				// non-empty; a missing thumbnail hides it even if a video exists.
				this.listItemView.videoIcon.setVisibility(View.VISIBLE);
			} else {
				this.listItemView.videoIcon.setVisibility(View.GONE);
			}
			
			this.listItemView.extraImgUrl = ((String)((Map)this.items.get(position)).get("extraImgUrl"));
			// extraImgUrl is a path relative to the server root; e.g. "img/a.jpg" is loaded from
			// serverUrl() followed by "img/a.jpg".
			if (this.listItemView.extraImgUrl != null && !this.listItemView.extraImgUrl.equals("")) {
			this.imageLoader.display(this.listItemView.icon, ConstValue.serverUrl() + this.listItemView.extraImgUrl);
			}
			
			// Remarks are hidden first so that a recycled row is reset, then shown only for module
			// "11" rows carrying showdetial.
			this.listItemView.remarksLayout.setVisibility(View.GONE);
			// Every map must contain module_id, since equals is called on it directly.
			if (((String)((Map)this.items.get(position)).get("module_id")).equals("11")) {
				if (((Map)this.items.get(position)).get("showdetial") != null) {
					this.listItemView.remarksLayout.setVisibility(View.VISIBLE);
					this.listItemView.remarks.setText((CharSequence)((Map)this.items.get(position)).get("remarks"));
				}
			}
			
			// listblock item点击事件监听
			// 在NoteActivity中不响应点击
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// The comparison is on the exact class, so rows shown inside NoteActivity
					// ignore taps while any other host context opens the detail page.
					if (ListBlockCustomViewAdapter.this.context.getClass() != NoteActivity.class) {
					// 模块ID
					TextView module_id = (TextView)v.findViewById(R.id.tab_id);					
					// 模块内容ID	
					TextView module_content_id = (TextView)v.findViewById(R.id.module_content_id);
					// The index is read back from the clicked row's own position text, which the
					// latest bind of that row wrote.
					TextView position = (TextView)v.findViewById(R.id.position);
					TextView tag = (TextView)v.findViewById(R.id.tag);
					TextView maintitle = (TextView)v.findViewById(R.id.maintitle);
					TextView subtitle = (TextView)v.findViewById(R.id.subhead);
					TextView content = (TextView)v.findViewById(R.id.content);
					TextView mTextViewTime = (TextView)v.findViewById(R.id.time);
					Button   mBtnAbility = (Button)v.findViewById(R.id.btn_ability);
					TextView mTextViewNote = (TextView)v.findViewById(R.id.note);
					TextView mTextViewFavo = (TextView)v.findViewById(R.id.favo);
					TextView mTextViewUrl = (TextView)v.findViewById(R.id.module_content_url);
					
					// Text fields are copied from the views as displayed, while counts, image,
					// video, remarks and introduce come straight from the item map.
					Intent intent = new Intent(ListBlockCustomViewAdapter.this.context, NoteActivity.class);
					
					intent.putExtra("abilityTag", mBtnAbility.getText());
					intent.putExtra("moduleTag", tag.getText());
					intent.putExtra("maintitle", maintitle.getText());
					intent.putExtra("subtitle", subtitle.getText());
					intent.putExtra("content", content.getText());
					intent.putExtra("time", mTextViewTime.getText());
					
					intent.putExtra("note_count", (String)((Map)ListBlockCustomViewAdapter.this.items.get(Integer.parseInt(position.getText().toString()))).get("note_count"));
					intent.putExtra("favo_count", (String)((Map)ListBlockCustomViewAdapter.this.items.get(Integer.parseInt(position.getText().toString()))).get("favo_count"));
					
					intent.putExtra("extraImgUrl", (String)((Map)ListBlockCustomViewAdapter.this.items.get(Integer.parseInt(position.getText().toString()))).get("extraImgUrl"));
					
					intent.putExtra("module_id", module_id.getText());
					intent.putExtra("module_content_ID", module_content_id.getText());
					intent.putExtra("maximageurl", (String)((Map)ListBlockCustomViewAdapter.this.items.get(Integer.parseInt(position.getText().toString()))).get("maximageurl"));
					intent.putExtra("videourl", (String)((Map)ListBlockCustomViewAdapter.this.items.get(Integer.parseInt(position.getText().toString()))).get("videourl"));
					intent.putExtra("remarks", (String)((Map)ListBlockCustomViewAdapter.this.items.get(Integer.parseInt(position.getText().toString()))).get("remarks"));
					intent.putExtra("introduce", (String)((Map)ListBlockCustomViewAdapter.this.items.get(Integer.parseInt(position.getText().toString()))).get("introduce"));
					
					// The detail page is started before the history write, and the database work
					// runs on the UI thread.
					ListBlockCustomViewAdapter.this.context.startActivity(intent);
					
					DBHistoryHelper dbhHelper = new DBHistoryHelper(ListBlockCustomViewAdapter.this.context);
					// 添加到浏览历史表
					SQLiteDatabase db = dbhHelper.getWritableDatabase();
					// Visit time is stored as epoch milliseconds converted to a string.
					long time = System.currentTimeMillis();
					
					// Upsert by (tableid = module_id, fatherid = module_content_ID): an existing
					// record gets a new actiontime, otherwise a new record is inserted, keeping
					// one entry per content item.
					Cursor cursor =  db.rawQuery("select * from jinlihui_history_table where tableid=? and fatherid=?",
							new String[]{String.valueOf((String)((Map)ListBlockCustomViewAdapter.this.items.get(Integer.parseInt(position.getText().toString()))).get("module_id")),
							String.valueOf((String)((Map)ListBlockCustomViewAdapter.this.items.get(Integer.parseInt(position.getText().toString()))).get("module_content_ID"))});

					if(cursor.getCount()!=0){
						
						db.execSQL("update jinlihui_history_table set actiontime = ? where tableid=? and fatherid=?", new Object[]{Long.toString(time), 
								(String)((Map)ListBlockCustomViewAdapter.this.items.get(Integer.parseInt(position.getText().toString()))).get("module_id"),
								(String)((Map)ListBlockCustomViewAdapter.this.items.get(Integer.parseInt(position.getText().toString()))).get("module_content_ID")});
						
					}else{
						db.execSQL("insert into jinlihui_history_table (tableid, fatherid, actiontime) values(?,?,?)",
								new Object[]{(String)((Map)ListBlockCustomViewAdapter.this.items.get(Integer.parseInt(position.getText().toString()))).get("module_id"),
								(String)((Map)ListBlockCustomViewAdapter.this.items.get(Integer.parseInt(position.getText().toString()))).get("module_content_ID"), Long.toString(time)});
					}
					// The database is closed after the write; a new DBHistoryHelper is created on
					// each tap.
					db.close();
					}
				}
			});
				
			// 评论：跳转到评论页面
			this.listItemView.note.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Climbs exactly three levels from the comment label to the row root, so this
					// depends on the nesting depth in listblock_item_activity; changing that
					// layout breaks these lookups.
					View parent = (View) v.getParent().getParent().getParent();
					
					// 模块ID					
					TextView module_id = (TextView)parent.findViewById(R.id.tab_id);					
					// 模块内容ID	
					TextView module_content_id = (TextView)parent.findViewById(R.id.module_content_id);
					
					Intent intent = new Intent(ListBlockCustomViewAdapter.this.context, SubmitMindInOneScrActivity.class);
					// The comment screen receives the marker "page_note" plus the module and
					// content ids taken from the row's hidden fields.
					intent.putExtra("form_who", "page_note");
					intent.putExtra("module_id", module_id.getText());
					intent.putExtra("module_content_ID", module_content_id.getText());
					
					ListBlockCustomViewAdapter.this.context.startActivity(intent);
				}
			});
			
			// 收藏
			this.listItemView.favorite.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {					
					// Same three-level climb as the comment handler, used to reach the row's
					// position text.
					View parent = (View) v.getParent().getParent().getParent();
					TextView position = (TextView)parent.findViewById(R.id.position);
					final int pos = Integer.parseInt(position.getText().toString());
					// The chosen index is published in an adapter field because the delete thread
					// reads the favorite id from selectedPosition rather than from pos.
					ListBlockCustomViewAdapter.this.selectedPosition = pos;
					
					// 取消收藏
					if (((Map)ListBlockCustomViewAdapter.this.items.get(pos)).get("from_favorite") != null && ((String)((Map)ListBlockCustomViewAdapter.this.items.get(pos)).get("from_favorite")).equals("yes")) {
						//DeleteFavorite
						new Thread() {
							@Override
							public void run() {
								try {
									// Removes the favorite by favoriteid with a multipart POST;
									// the response body is not read, and the connection manager is
									// shut down afterwards.
									org.apache.http.client.HttpClient httpclient = new DefaultHttpClient();  
						            HttpPost httppost = new HttpPost(ConstValue.serverUrl() + "DeleteFavorite.action");          
						            MultipartEntity postEntity = new MultipartEntity();  
						            
						            // 删除收藏记录
									postEntity.addPart("favorite.id", new StringBody((String)((Map)ListBlockCustomViewAdapter.this.items.get(ListBlockCustomViewAdapter.this.selectedPosition)).get("favoriteid"), Charset.forName("UTF-8")));
						            													
						            httppost.setEntity(postEntity);  
						              
						            HttpResponse httpresponse = httpclient.execute(httppost);
						            InputStream is = httpresponse.getEntity().getContent();
						            
						            httpclient.getConnectionManager().shutdown();					            
						            Message m = new Message(); 
						            // Code 3 is sent only after the delete request returns; on an
						            // exception the stack trace is printed and no message is sent.
						            m.what = 3;
						            ListBlockCustomViewAdapter.this.handler.sendMessage(m);						            
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}.start();
					} else {
						// 显示收藏成功
						ToastShow.show(ListBlockCustomViewAdapter.this.context, "收藏成功");
						// The success toast, the changed flag and the incremented count all happen
						// before the server answers; favo_count must parse as an integer, e.g. "5"
						// becomes a label of "收藏(6)".
						ListBlockCustomViewAdapter.this.favoriteChanged = true;
						int favo_count = Integer.parseInt(((String)((Map)ListBlockCustomViewAdapter.this.items.get(pos)).get("favo_count")));
						favo_count = favo_count + 1;
						// 添加到收藏表
						// 模块ID
						TextView module_id = (TextView)parent.findViewById(R.id.tab_id);					
						// 模块内容ID	
						TextView module_content_id = (TextView)parent.findViewById(R.id.module_content_id);
						
						// The ids are copied into adapter fields before the thread starts, because
						// the worker thread reads them from there rather than from the views.
						ListBlockCustomViewAdapter.this.favoriteTableId = (String)module_id.getText();
						ListBlockCustomViewAdapter.this.favoriteFatherId = (String)module_content_id.getText();
						
						new Thread() {
							@Override
							public void run() {
								try {
									org.apache.http.client.HttpClient httpclient = new DefaultHttpClient();  
						            HttpPost httppost = new HttpPost(ConstValue.serverUrl() + "SaveFavorite.action");          
						            MultipartEntity postEntity = new MultipartEntity();  
						            
						            // 读取用户ID
						            SharedPreferences sp = ListBlockCustomViewAdapter.this.context.getSharedPreferences("personal", Context.MODE_PRIVATE);
						            // A user with no stored userID is sent as an empty string.
						            String userID = sp.getString("userID", "");
									
									// 添加用户ID
									postEntity.addPart("favorite.userid", new StringBody(userID, Charset.forName("UTF-8")));
									// 添加模块ID
									postEntity.addPart("favorite.tableId", new StringBody(ListBlockCustomViewAdapter.this.favoriteTableId, Charset.forName("UTF-8")));
									// 添加内容ID
									postEntity.addPart("favorite.fatherid", new StringBody(ListBlockCustomViewAdapter.this.favoriteFatherId, Charset.forName("UTF-8")));
									// 频道ID（值固定为2）
									postEntity.addPart("favorite.channelid", new StringBody("2", Charset.forName("UTF-8")));
						            													
						            httppost.setEntity(postEntity);  
						              
						            HttpResponse httpresponse = httpclient.execute(httppost);
						            InputStream is = httpresponse.getEntity().getContent();
						            
						            httpclient.getConnectionManager().shutdown();					            
						            Message m = new Message(); 
						            // Code 2 signals that the save request returned.
						            m.what = 2;
						            ListBlockCustomViewAdapter.this.handler.sendMessage(m);						            
								} catch (Exception e) {
									e.printStackTrace();
									// Code 4 signals a failed save, though the label already shows
									// the incremented count.
									ListBlockCustomViewAdapter.this.handler.sendEmptyMessage(4);
								}
							}
						}.start();						
						((TextView)v).setText("收藏(" + Integer.toString(favo_count) + ")");
					}				
				}
			});
			
			// 获取链接并在大图页面显示
			// 为ImageView添加点击事件监听
			this.listItemView.icon.setOnClickListener(new View.OnClickListener() {
				// Held on the listener instance and refreshed from the tapped row's map on each
				// click.
				private String introduce;
				@Override
				public void onClick(View v) {
					View parent = (View) v.getParent().getParent().getParent();
					
					TextView position = (TextView)parent.findViewById(R.id.position);
					int pos = Integer.parseInt(position.getText().toString());
					// Order of choice: a module "11" row with a non-empty introduce opens a text
					// dialog, otherwise a non-empty videourl opens the video player, otherwise a
					// non-empty maximageurl opens the large image, and otherwise the tap does
					// nothing. For module "11" rows introduce must be present, as equals is called
					// on it.
					introduce = (String)((Map)ListBlockCustomViewAdapter.this.items.get(pos)).get("introduce");
					
					// 模块11且有介绍时弹出介绍对话框，否则播放视频或查看大图
					if (((String)((Map)ListBlockCustomViewAdapter.this.items.get(pos)).get("module_id")).equals("11") && !introduce.equals("")) {
						
						
						// 展开
						final Dialog dialog = new Dialog(ListBlockCustomViewAdapter.this.context, R.style.dialog);
						
						dialog.setContentView(R.layout.dialog_listblock_comment);
						// The dialog closes on an outside touch as well as through the close
						// button.
						dialog.setCanceledOnTouchOutside(true);
						TextView strComment = (TextView)dialog.findViewById(R.id.et_comment);						
						ImageButton btnClose = (ImageButton)dialog.findViewById(R.id.btn_close);
						
						if (introduce.equals("")) {
							strComment.setText("暂无评论！");
						} else {
							strComment.setText(introduce);							
						}
						btnClose.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						dialog.show();
						
					}else if (((Map)ListBlockCustomViewAdapter.this.items.get(pos)).get("videourl") != null 
					&& !((String)((Map)ListBlockCustomViewAdapter.this.items.get(pos)).get("videourl")).equals("")) {
						// 播放视频
						Intent intent = new Intent(ListBlockCustomViewAdapter.this.context, ShowVideoActivity.class);
						intent.putExtra("videourl", (String)((Map)ListBlockCustomViewAdapter.this.items.get(pos)).get("videourl"));
						ListBlockCustomViewAdapter.this.context.startActivity(intent);
						
					}else if (((Map)ListBlockCustomViewAdapter.this.items.get(pos)).get("maximageurl") != null 
							&& !((String)((Map)ListBlockCustomViewAdapter.this.items.get(pos)).get("maximageurl")).equals("")) {						
						Intent intent = new Intent(ListBlockCustomViewAdapter.this.context, ShowImageActivity.class);
						// The large-image screen reads the URL under the key "larg_img_url".
						intent.putExtra("larg_img_url", (String)((Map)ListBlockCustomViewAdapter.this.items.get(pos)).get("maximageurl"));
						ListBlockCustomViewAdapter.this.context.startActivity(intent);
					}
				}
			});
			
			// The star listener receives the holder bound in this call, so it acts on this row's
			// views.
			this.listItemView.addStar.setOnClickListener(new ShowOrHideOnClickListener(this.listItemView));
		}
		return convertView;
	}

	/**
	 * data is the list of string-keyed maps the base class stores as items; each map supplies the
	 * keys read in getView.
	 */
	public ListBlockCustomViewAdapter(Context context, List data) {
		super(context, data);
	}
}
