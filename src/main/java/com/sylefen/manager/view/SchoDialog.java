package com.sylefen.manager.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sylefen.manager.R;

/**
 * The app's message dialog. Confirm runs the confirm listener (if any) and closes the dialog;
 * with a listener set there is also a cancel button.
 */
public class SchoDialog extends Dialog {
	private View.OnClickListener confirmListener;

	public SchoDialog(Context context, String message) {
		super(context, R.style.dialog);
		setContentView(R.layout.scho_dialog);
		((TextView) findViewById(R.id.scho_dialog_message)).setText(message);
		findViewById(R.id.scho_dialog_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (confirmListener != null) {
					confirmListener.onClick(v);
				}
				dismissDialog();
			}
		});
		findViewById(R.id.scho_dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog();
			}
		});
	}

	public void setConfirmListener(View.OnClickListener listener) {
		confirmListener = listener;
		findViewById(R.id.scho_dialog_cancel).setVisibility(View.VISIBLE);
	}

	public void showDialog() {
		show();
	}

	public void dismissDialog() {
		dismiss();
	}
}
