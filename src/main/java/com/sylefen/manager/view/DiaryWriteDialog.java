/*
 * Shows a sheet pinned to the bottom of the screen with three buttons. The text and camera buttons
 * close the sheet and then hand a source code to the PickPhotoListener given at construction.
 * Cancel only closes it. That listener is the only way back to the caller, so it must not be null
 * when either choice is tapped.
 */
package com.sylefen.manager.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.sylefen.manager.R;
import com.sylefen.manager.listener.PickPhotoListener;

/**
 * Bottom chooser for a new diary: text only (source 2) or with a photo taken now (source 1).
 */
public class DiaryWriteDialog extends Dialog {
	PickPhotoListener listener;

	public DiaryWriteDialog(Context context, PickPhotoListener pickPhotoListener) {
		super(context, R.style.dialog);
		listener = pickPhotoListener;
		setContentView(R.layout.diary_write_dialog);
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
		// The width is the full screen width in pixels and the height wraps the content, so with
		// gravity BOTTOM the sheet spans edge to edge along the bottom.
		lp.width = d.widthPixels;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.BOTTOM;
		dialogWindow.setAttributes(lp);

		((Button) findViewById(R.id.diarywrite_text)).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The sheet is dismissed before the listener runs, so whatever the listener opens
				// does not appear under it.
				dismiss();
				listener.onPhotoSourceSelected(2);
			}
		});
		((Button) findViewById(R.id.diarywrite_camera)).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dismiss();
				listener.onPhotoSourceSelected(1);
			}
		});
		((Button) findViewById(R.id.diarywrite_cancel)).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
