/*
 * Fills a list view with one row per map in the supplied list, binding each map's string values
 * (titles, content, time, counts, ids, image and video paths) into a freshly inflated
 * listitem_module row. Each row stores its own index in a position text view. The click listeners
 * climb the view tree back to that text to find which map they act on. Tapping a row opens the
 * note screen, and the comment count opens the comment form. The thumbnail opens an introduction
 * popup, a video or a large image, and the favorite count posts a save or delete request on a
 * background thread that reports back through the handler.
 */
package com.sylefen.manager.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.sylefen.manager.R;
import com.sylefen.manager.activity.ConstValue;
import com.sylefen.manager.activity.NoteActivity;
import com.sylefen.manager.activity.ShowVideoActivity;
import com.sylefen.manager.activity.SubmitMindInOneScrActivity;
import com.sylefen.manager.imageview.ShowImageActivity;
import com.sylefen.manager.util.ToastShow;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

public class ListBlockModuleViewAdapter extends BaseAdapter{
	/**
	 * Each element is cast to Map and read by string keys; the constructor keeps the caller's list
	 * itself, so clear() and outside changes act on the same list.
	 */
	List dataList;
	LayoutInflater inflater;	
	private FinalBitmap imageLoader;
	Context context;
	/**
	 * Overwritten with the index of the most recently built row on every getView call.
	 */
	private int position;
	/**
	 * The parent passed to the latest getView; the introduction popup is centered on it.
	 */
	View anchorView;
	int clickedPosition;
	/**
	 * Holder of the most recently built row only, replaced on each getView, so anything reading it
	 * later sees whichever row was inflated last.
	 */
	ListItemView currentHolder=null;
	BitmapDrawable pendingBackground;
	/**
	 * Set true when an optimistic favorite is shown and reset to false if the save request fails.
	 */
	boolean favoriteChanged = false;
	/**
	 * Created without a looper argument, so it binds to the thread that constructs the adapter;
	 * the worker threads reach views and toasts only by sending it messages.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 1:
				currentHolder.thumbnail.setBackgroundDrawable(pendingBackground);
				break;
			// Success replies from the save thread (2) and the delete thread (3) need no further
			// UI work.
			case 2:
				break;
			case 3:
				break;
			case 4:
				// 收藏失败: the row shows its stored count again
				ToastShow.show(context, "收藏失败！");
				favoriteChanged = false;
				// Rebuilding rows reads favo_count from the map, which the click never
				// incremented, so a label showing 收藏(8) returns to 收藏(7).
				notifyDataSetChanged();
				break;
			}
		}
	};
	public ListBlockModuleViewAdapter(Context c,List data) {
		inflater = LayoutInflater.from(c);
		dataList = data;
		context = c;
		imageLoader = FinalBitmap.create(c, ConstValue.imageCacheDir);// 图片缓存初始化
	}
	/**
	 * Empties the caller's list in place; it does not call notifyDataSetChanged, so the view
	 * updates only when that is called afterwards.
	 */
	public void clear() {
		if (dataList != null) {  
			dataList.clear();  
		}  
	}  


	@Override
	public int getCount() {
		// A null list counts as empty, which getView uses to bail out early.
		return dataList!=null?dataList.size():0;
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change when items are inserted or removed.
		return position;
	}	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {		
		// With no data the incoming convertView, possibly null, is returned as is.
		if(getCount()==0){
			return convertView;
		}
		anchorView = parent;
		this.position = position;
		currentHolder = new ListItemView();
		// A new row is inflated on every call and the passed convertView is never reused, so each
		// row gets its own holder and listeners bound to its own views.
		convertView=inflater.inflate(R.layout.listitem_module, null);		
		currentHolder.container = convertView.findViewById(R.id.container);

		currentHolder.mainTitle=((TextView)convertView.findViewById(R.id.maintitle_textid));
		currentHolder.subtitle=((TextView)convertView.findViewById(R.id.subtitle_textid));
		currentHolder.styledTitle=((TextView)convertView.findViewById(R.id.compositetitle_textid));
		currentHolder.contentText=((TextView)convertView.findViewById(R.id.content_textid));
		currentHolder.thumbnail=((ImageView)convertView.findViewById(R.id.thumbnail_img_id));
		currentHolder.videoIcon = ((ImageView)convertView.findViewById(R.id.video_img_id));
		currentHolder.timeText=((TextView)convertView.findViewById(R.id.time_textid));
		currentHolder.abilityButton = (Button)convertView.findViewById(R.id.textview_ability);
		currentHolder.noteCountText = (TextView)convertView.findViewById(R.id.note_count_text);
		currentHolder.favoriteCountText = (TextView)convertView.findViewById(R.id.favorite_count_text);
		currentHolder.background = convertView.findViewById(R.id.background);
		// These text views carry the row's ids, URL and index so the click listeners can recover
		// them from the view tree rather than from captured variables.
		currentHolder.moduleIdText = (TextView)convertView.findViewById(R.id.module_id_text);
		currentHolder.moduleUrlText = (TextView)convertView.findViewById(R.id.module_url_text);
		currentHolder.moduleContentIdText = (TextView)convertView.findViewById(R.id.module_content_id_text);
		currentHolder.extraImageUrlText = (TextView)convertView.findViewById(R.id.extra_image_url_text);
		// Stores the index as text, so row 3 gets "3"; every listener below parses it back to
		// index dataList.
		currentHolder.positionText = (TextView)convertView.findViewById(R.id.position_text);




		convertView.setTag(currentHolder);

		// 设置bgSoftCore更加清晰
		Bitmap bg = BitmapFactory.decodeResource(convertView.getResources(), R.drawable.bg_soft_core);
		BitmapDrawable bd = new BitmapDrawable(bg);
		// Repeat tiling in both directions fills the row with the bitmap pattern instead of
		// stretching one copy, and dithering smooths its colors.
		bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		bd.setDither(true);
		currentHolder.background.setBackgroundDrawable(bd);

		currentHolder.abilityButton.setText((CharSequence)(((Map)(dataList.get(position))).get("abilityTag")));
		currentHolder.mainTitle.setText((CharSequence)(((Map)(dataList.get(position))).get("maintitle")));
		currentHolder.subtitle.setText((CharSequence)(((Map)(dataList.get(position))).get("subtitle")));		

		//设置带格式的标题
		String htmlShowTitle= "<font color= \"#0c79d2\"><b>" + currentHolder.mainTitle.getText() 
		+ "</b></font>\t\t" 
		+ "<font size=\"12\">"
		+"<b>"
		+ currentHolder.subtitle.getText()
		+"</b>"
		+ "</font>";
		// Main title in bold blue, two tabs, then the bold subtitle, both read back from the title
		// views just filled.
		currentHolder.styledTitle.setText(Html.fromHtml(htmlShowTitle));

		currentHolder.contentText.setText((CharSequence)(((Map)(dataList.get(position))).get("content")));
		currentHolder.timeText.setText((CharSequence)(((Map)(dataList.get(position))).get("time")));
		// Counts are cast to String, so the map must hold them as strings; note_count "4" shows as
		// 评论(4).
		currentHolder.noteCountText.setText("评论(" + (String)(((Map)(dataList.get(position))).get("note_count")) + ")");
		currentHolder.favoriteCountText.setText("收藏(" +(String)(((Map)(dataList.get(position))).get("favo_count")) +")" );

		currentHolder.moduleIdText.setText((CharSequence)(((Map)(dataList.get(position))).get("module_id")));
		currentHolder.moduleUrlText.setText((CharSequence)(((Map)(dataList.get(position))).get("module_content_url")));
		currentHolder.moduleContentIdText.setText((CharSequence)(((Map)(dataList.get(position))).get("module_content_ID")));
		currentHolder.extraImageUrlText.setText((CharSequence)(((Map)(dataList.get(position))).get("extraImgUrl")));
		currentHolder.positionText.setText(Integer.toString(position));

		// Kept as a plain string as well, for the emptiness check before loading the thumbnail.
		currentHolder.extraImageUrl = (String)(((Map)(dataList.get(position))).get("extraImgUrl"));
		//把内容栏设置成5行
		currentHolder.contentText.setMaxLines(5);

		//视频地址和缩略图地址都不为空时，显示视频的Icon
		if(((Map)(dataList.get(position))).get("videourl") !=  null && 
				!((String)(((Map)(dataList.get(position))).get("videourl"))).equals("") &&
				((Map)(dataList.get(position))).get("extraImgUrl") !=  null && 
				!((String)(((Map)(dataList.get(position))).get("extraImgUrl"))).equals("")){
			// Only made visible here, when both a video path and a thumbnail path are non-empty;
			// other rows keep the layout's default visibility.
			currentHolder.videoIcon.setVisibility(View.VISIBLE);
		}

		//从网络载入图片
		if(currentHolder.extraImageUrl != null && !currentHolder.extraImageUrl.equals("")){
			// Paths in the map are relative, so the server base URL is prefixed; rows with no path
			// make no image request.
			imageLoader.display(currentHolder.thumbnail, ConstValue.serverUrl() + currentHolder.extraImageUrl);
		}

		//从网络载入图片结束
		convertView.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Rows shown inside NoteActivity itself do not open another note screen.
				if(context.getClass()!=NoteActivity.class){

					TextView moduleIdText = (TextView)v.findViewById(R.id.module_id_text);
					TextView moduleContentIdText = (TextView)v.findViewById(R.id.module_content_id_text);
					// v is the row root here, so position_text is found directly without climbing
					// parents.
					int p = Integer.parseInt(((TextView)(v.findViewById(R.id.position_text))).getText().toString());
					v.findViewById(R.id.module_row_extra);
					TextView mainTitle = (TextView)v.findViewById(R.id.maintitle_textid);
					TextView subTitle = (TextView)v.findViewById(R.id.subtitle_textid);
					TextView contentText = (TextView)v.findViewById(R.id.content_textid);
					TextView timeText = (TextView)v.findViewById(R.id.time_textid);
					TextView abilityButton = (TextView)v.findViewById(R.id.textview_ability);
					TextView noteCountText = (TextView)v.findViewById(R.id.note_count_text);
					TextView favoCountText = (TextView)v.findViewById(R.id.favorite_count_text);
					TextView urlText = (TextView)v.findViewById(R.id.module_url_text);
					// Titles, content and time come from the displayed text; the other extras come
					// straight from the map at that index.
					Intent intent = new Intent(context,NoteActivity.class);
					intent.putExtra("moduleTag",(String)(((Map)(dataList.get(p))).get("moduleTag")));
					intent.putExtra("abilityTag", (String)(((Map)(dataList.get(p))).get("abilityTag")));
					intent.putExtra("maintitle", mainTitle.getText());
					intent.putExtra("subtitle", subTitle.getText());
					intent.putExtra("content", contentText.getText());
					intent.putExtra("time", timeText.getText());
					intent.putExtra("note_count",(String)(((Map)(dataList.get(p))).get("note_count")));

					intent.putExtra("module_id", (String)(((Map)(dataList.get(p))).get("module_id")));
					intent.putExtra("module_content_ID", (String)(((Map)(dataList.get(p))).get("module_content_ID")));

					intent.putExtra("extraImgUrl",(String)(((Map)(dataList.get(p))).get("extraImgUrl")));
					intent.putExtra("favo_count", (String)(((Map)(dataList.get(p))).get("favo_count")));

					intent.putExtra("maximageurl",(String)(((Map)(dataList.get(p))).get("maximageurl")));
					intent.putExtra("videourl",(String)(((Map)(dataList.get(p))).get("videourl")));
					intent.putExtra("remarks",(String)(((Map)(dataList.get(p))).get("remarks")));					
					intent.putExtra("introduce",(String)(((Map)(dataList.get(p))).get("introduce")));
					context.startActivity(intent);

				}
			}
		});

		//评论：打开提交评论页面
		currentHolder.noteCountText.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The count view sits three levels below the row root in listitem_module; changing
				// that nesting breaks this lookup and the matching ones in the favorite and
				// thumbnail listeners.
				View OriginalLayoutNeedBeingProcessed = (View)(((View)v.getParent()).getParent()).getParent();
				TextView moduleIdText = (TextView)OriginalLayoutNeedBeingProcessed.findViewById(R.id.module_id_text);
				TextView moduleContentIdText = (TextView)OriginalLayoutNeedBeingProcessed.findViewById(R.id.module_content_id_text);
				Intent intent = new Intent(context, SubmitMindInOneScrActivity.class);
				intent.putExtra("form_who", "page_note");
				intent.putExtra("module_id", moduleIdText.getText());
				intent.putExtra("module_content_ID", moduleContentIdText.getText());
				context.startActivity(intent);
			}
		});
		//收藏
		currentHolder.favoriteCountText.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				View OriginalLayoutNeedBeingProcessed = (View)(((View)v.getParent()).getParent()).getParent();
				final int tempPosition = Integer.parseInt(((TextView)OriginalLayoutNeedBeingProcessed.findViewById(R.id.position_text)).getText().toString());
				clickedPosition = tempPosition;
				// Rows loaded from the favorites list (from_favorite "yes") remove the favorite
				// instead of adding one.
				if(((Map)(dataList.get(tempPosition))).get("from_favorite") != null
						&& ((String)(((Map)(dataList.get(tempPosition))).get("from_favorite"))).equals("yes")){
					// Delete runs off the UI thread; failures are only printed, and the label is
					// not changed either way.
					new Thread(){
						public void run(){
							try {																
								DefaultHttpClient client = new DefaultHttpClient();
								HttpPost httpPost = new HttpPost(ConstValue.serverUrl() + "DeleteFavorite.action");
								MultipartEntity multipartEntity = new MultipartEntity();
								multipartEntity.addPart("favorite.id", new StringBody((String)(((Map)(dataList.get(tempPosition))).get("favoriteid")),
										Charset.forName("UTF-8")));
								httpPost.setEntity(multipartEntity);
								HttpResponse response = client.execute(httpPost);
								HttpEntity resEntity = response.getEntity();
								InputStream content = resEntity.getContent();	
								client.getConnectionManager().shutdown();

								Message msg = new Message();
								msg.what = 3;
								handler.sendMessage(msg);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}.start();

				}
				else{
					// Success is shown before the request is sent, so the display is optimistic
					// and only the handler's case 4 undoes it.
					ToastShow.show(context, "收藏成功");	
					favoriteChanged = true;
					// Works on a local copy: favo_count "7" gives 8 for the label while the map
					// still holds "7". A non-numeric count throws here before any request starts.
					int currentFavoriteCount = Integer.parseInt((String)(((Map)(dataList.get(tempPosition))).get("favo_count")));
					currentFavoriteCount++;

					// The thread is started and the label is set right after, without waiting for
					// the reply.
					new Thread(){
						public void run(){
							try {																
								DefaultHttpClient client = new DefaultHttpClient();
								HttpPost httpPost = new HttpPost(ConstValue.serverUrl() + "SaveFavorite.action");
								MultipartEntity multipartEntity = new MultipartEntity();
								// The user id comes from the "personal" preferences; an empty
								// string is sent if none is stored.
								SharedPreferences settings = context.getSharedPreferences("personal", Context.MODE_PRIVATE);
								multipartEntity.addPart("favorite.userid",new StringBody(settings.getString("userID", ""),
										Charset.forName("UTF-8")) );
								//分类参数
								multipartEntity.addPart("favorite.tableId", 
										new StringBody( (String)(((Map)(dataList.get(tempPosition))).get("module_id")),
												Charset.forName("UTF-8")) );
								multipartEntity.addPart("favorite.fatherid",
										new StringBody( (String)(((Map)(dataList.get(tempPosition))).get("module_content_ID")),
												Charset.forName("UTF-8")) );
								multipartEntity.addPart("favorite.channelid", 
										new StringBody("2",Charset.forName("UTF-8")) );	

								httpPost.setEntity(multipartEntity);
								HttpResponse response = client.execute(httpPost);
								HttpEntity resEntity = response.getEntity();
								InputStream content = resEntity.getContent();	
								client.getConnectionManager().shutdown();

								Message msg = new Message();
								msg.what = 2;
								handler.sendMessage(msg);
							} catch (Exception e) {
								e.printStackTrace();
								// Any exception while building or sending the request triggers the
								// rollback in case 4; a reply that arrives counts as success,
								// since its body is never read.
								handler.sendEmptyMessage(4);
							}
						}
					}.start();		
					((TextView)v).setText("收藏(" + Integer.toString(currentFavoriteCount) + ")");
				}
			}
		});

		currentHolder.thumbnail.setOnClickListener(new OnClickListener() {	
			private PopupWindow popupWindow;
			private String introduceText;

			@Override
			public void onClick(View v) {
				View OriginalLayoutNeedBeingProcessed = (View)(((View)v.getParent()).getParent()).getParent();
				int tempPosition = Integer.parseInt(((TextView)OriginalLayoutNeedBeingProcessed.findViewById(R.id.position_text)).getText().toString());

				introduceText = (String)(((Map)(dataList.get(tempPosition))).get("introduce"));								
				// Choice order: module "11" with a non-empty introduction shows the popup;
				// otherwise a video path opens the player; otherwise a large-image path opens the
				// viewer; with none of these the tap does nothing.
				if(((String)(((Map)(dataList.get(tempPosition))).get("module_id"))).equals("11") && !introduceText.equals("")){
					View popupView = inflater.inflate(R.layout.pop_introduce_dialog_layout, null);
					// The last argument makes the popup focusable, so it takes input while shown.
					popupWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
					TextView introduceTextView = (TextView)popupView.findViewById(R.id.pop_introduce_textview_id);
					if(introduceText.equals("")){
						introduceTextView.setText("暂无评论！");
					}else{
						introduceTextView.setText(introduceText);
					}
					// Centered on the parent saved by the latest getView, with no offset.
					popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
					ImageButton closeButton = (ImageButton)popupView.findViewById(R.id.btn_pop_close_id);

					closeButton.setOnClickListener(new OnClickListener() {			
						@Override
						public void onClick(View v) {
							popupWindow.dismiss();
						}
					});
					popupWindow.setOnDismissListener(new OnDismissListener() {			
						@Override
						public void onDismiss() {
						}
					});
				} else if(((Map)(dataList.get(tempPosition))).get("videourl") !=  null &&
						!((String)(((Map)(dataList.get(tempPosition))).get("videourl"))).equals("")){
					Intent intent = new Intent(context, ShowVideoActivity.class);
					intent.putExtra("videourl", (String)(((Map)(dataList.get(tempPosition))).get("videourl")));
					context.startActivity(intent);
				} else if(((Map)(dataList.get(tempPosition))).get("maximageurl") !=  null &&
						!((String)(((Map)(dataList.get(tempPosition))).get("maximageurl"))).equals("")){
					Intent intent = new Intent(context, ShowImageActivity.class);
					intent.putExtra("larg_img_url", (String)(((Map)(dataList.get(tempPosition))).get("maximageurl")));
					context.startActivity(intent);
				}
			}
		});

		return convertView;
	}

	/**
	 * Holds the views of one inflated row; it is set as the row's tag, but the listeners find
	 * views by id rather than through the tag.
	 */
	static class ListItemView{
		public TextView mainTitle;
		public TextView subtitle;
		public TextView styledTitle;
		public TextView contentText;
		public Button abilityButton;
		public ImageView thumbnail;
		public ImageView videoIcon;
		public TextView timeText;
		public TextView noteCountText;
		public TextView favoriteCountText;
		public TextView moduleIdText;
		public TextView moduleUrlText;
		public TextView moduleContentIdText;
		public TextView extraImageUrlText;
		public TextView positionText;
		public View background;
		public View container;
		/**
		 * The map's extraImgUrl as a string, used to decide whether to load a thumbnail.
		 */
		public String extraImageUrl;
	}

}
