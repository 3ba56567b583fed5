/*
 * Turns the ChatEntity list shared with ChatActivity into chat rows. getView inflates a fresh row
 * on each call and picks its side by sender: the user's own messages go right with the local head
 * image, others go left with one fetched from the server. Content becomes a spannable before
 * display, and a time label shows only where the time changes.
 */
package com.sylefen.manager.chat;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylefen.manager.R;
import com.sylefen.manager.activity.ConstValue;
import com.sylefen.manager.util.FillHeadImg;
import com.sylefen.manager.util.GetDrawable;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class ChatAdapter extends BaseAdapter {

	private Context context;
	LayoutInflater inflater;
	/* adapter 需要显示的数据源 */
	private List entities;
	private FinalBitmap imageLoader;

	public ChatAdapter(Context courseContext, List entities) {
		this.context = courseContext;
		this.entities = entities;
		inflater = LayoutInflater.from(courseContext);
		// One FinalBitmap per adapter, caching downloaded head images in ConstValue.imageCacheDir.
		imageLoader = FinalBitmap.create(courseContext, ConstValue.imageCacheDir);
	}

	@Override
	public int getCount() {
		return entities.size();
	}

	@Override
	public Object getItem(int position) {
		return entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatEntity entity = (ChatEntity) entities.get(position);
		View view = null;
		// ConstValue.userId is parsed to an int and compared with the entity's user id; a match
		// means this user sent the message.
		if (entity.getUserId() == Integer.valueOf(ConstValue.userId)) {
			view = inflater.inflate(R.layout.message_chat_item_right, null);
			ImageView imageMine = (ImageView) view
					.findViewById(R.id.msgcharitemright_headimg);
			TextView myContent = (TextView) view
					.findViewById(R.id.msgcharitemright_content);
			TextView senderNick = (TextView) view
					.findViewById(R.id.msgcharitemright_nick);
			imageMine.setBackgroundResource(R.drawable.chat_user_headimage_bg);
			FillHeadImg fillHeadImg = new FillHeadImg(context);
			fillHeadImg.fill(imageMine);
			SpannableString spannableString = new SpannableString(entity.getContent());
			GetDrawable d = new GetDrawable();
			spannableString = d.getSpannable(context, spannableString);
			myContent.setText(spannableString);
			// The time label hides when this row's time string equals the previous row's, so rows
			// at 10:05, 10:05 and 10:06 show it on the first and third; row 0 always shows it. The
			// view with the nick id holds the time and the createtime view holds the nick.
			if ((position > 0)
					&& (entity.getTime().equals(
							((ChatEntity) entities.get(position - 1)).getTime()))) {
				senderNick.setVisibility(View.GONE);
			} else {
				senderNick.setText(entity.getTime());
			}
			TextView createTime = (TextView) view
					.findViewById(R.id.msgcharitemright_createtime);
			createTime.setText(entity.getNick());

		} else {
			view = inflater.inflate(R.layout.message_chat_item_left, null);
			ImageView imageFriend = (ImageView) view
					.findViewById(R.id.msgcharitemleft_headimg);
			TextView friendContent = (TextView) view
					.findViewById(R.id.msgcharitemleft_content);
			TextView senderNick = (TextView) view
					.findViewById(R.id.msgcharitemleft_nick);
			imageFriend.setBackgroundResource(R.drawable.chat_user_headimage_bg);
			// Left-side images load from the server URL joined with the entity's head image path.
			imageLoader.display(imageFriend,
					ConstValue.serverUrl() + entity.getHeadImgUrl());
			SpannableString spannableString = new SpannableString(entity.getContent());
			GetDrawable d = new GetDrawable();
			spannableString = d.getSpannable(context, spannableString);
			friendContent.setText(spannableString);
			if ((position > 0)
					&& (entity.getTime().equals(
							((ChatEntity) entities.get(position - 1)).getTime()))) {
				senderNick.setVisibility(View.GONE);
			} else {
				senderNick.setText(entity.getTime());
			}
			TextView createTime = (TextView) view
					.findViewById(R.id.msgcharitemleft_createtime);
			createTime.setText(entity.getNick());
		}

		return view;

	}

}
