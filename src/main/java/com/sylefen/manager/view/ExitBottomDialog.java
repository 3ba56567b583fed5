/*
 * Shows a full-width sheet at the bottom with exit and cancel. Exit sends an ordered broadcast and
 * passes its own result receiver, which Android runs only after every registered receiver has had
 * the intent. That receiver then calls ActivityStackControlUtil.exitApp, so the app ends only once
 * each listening screen has handled the broadcast.
 */
package com.sylefen.manager.view;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.sylefen.manager.R;
import com.sylefen.manager.util.ActivityStackControlUtil;

/**
 * The bottom sheet the menu key toggles: exit the app, or cancel.
 */
public class ExitBottomDialog extends Dialog {

	public ExitBottomDialog(Context context) {
		super(context, R.style.dialog);
		setContentView(R.layout.exit_bottom_dialog);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The width is the screen width in pixels. The height is left as the layout gives it.
		lp.width = context.getResources().getDisplayMetrics().widthPixels;
		lp.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(lp);
		findViewById(R.id.exit_dialog_exit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The screens save their data on "save_data"; the app ends after the last one.
				getContext().sendOrderedBroadcast(new Intent("save_data"), null,
						new BroadcastReceiver() {
							@Override
							public void onReceive(Context context, Intent intent) {
								ActivityStackControlUtil.exitApp();
							}
						}, null, 0, null, null);
			}
		});
		findViewById(R.id.exit_dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeDialog();
			}
		});
	}

	public void showDialog() {
		show();
	}

	public void closeDialog() {
		dismiss();
	}
}
