/*
 * A bottom-anchored, full-width dialog with three buttons: cancel only closes it, while the other
 * two start SelectToChatActivity for creating a group or SearchFriendActivity for finding friends
 * and groups, then close it.
 */
package com.sylefen.manager.chat;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.sylefen.manager.R;
import com.sylefen.manager.listener.PickPhotoListener;

public class ChatBottomDialog extends Dialog {
	Context context;
	PickPhotoListener listener;

	public ChatBottomDialog(final Context context) {
		super(context, R.style.dialog);
		this.context = context;
		// listener starts null and nothing in this class assigns it.
		listener = null;
		setContentView(R.layout.message_chat_bottomdilaog_);
		Window dialogWindow = this.getWindow();
		// Window attributes are edited after setContentView and written back with setAttributes;
		// the edits take effect only through that call.
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
		lp.width = d.widthPixels; // 宽度
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
		lp.gravity = Gravity.BOTTOM;
		dialogWindow.setAttributes(lp);

		Button closeButton = (Button) findViewById(R.id.messagechatbottom_cancel);
		Button createGroupButton = (Button) findViewById(R.id.messagechatbottom_creategroupbtn);
		Button searchButton = (Button) findViewById(R.id.messagechatbottom_addbtn);
		searchButton.setText("查找好友/群");
		createGroupButton.setText("创建群组");
		closeButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dismiss();

			}
		});
		createGroupButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(context,
						SelectToChatActivity.class);
				context.startActivity(intent);
				// Each button starts its activity from the dialog's context before dismissing.
				dismiss();

			}
		});
		searchButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(context,
						SearchFriendActivity.class);
				context.startActivity(intent);
				dismiss();

			}
		});

	}

}
