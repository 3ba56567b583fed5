/*
 * A plain dialog around the module_dialog layout that closes on a touch outside. Each setter looks
 * up one of the six buttons by id and attaches the caller's listener. A button does nothing until
 * its setter has been called.
 */
package com.sylefen.manager.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.sylefen.manager.R;

/**
 * The module chooser: six module buttons, in the order of the home popup's bottom blocks.
 */
public class ModuleDialog extends Dialog {

	public ModuleDialog(Context context) {
		super(context);
		setContentView(R.layout.module_dialog);
		setCanceledOnTouchOutside(true);
	}

	/**
	 * The button is found afresh on each call, which works because the layout is set in the
	 * constructor. A new listener replaces the old one and does not dismiss the dialog.
	 */
	public void setOnModule1ClickListener(View.OnClickListener listener) {
		findViewById(R.id.module_dialog_btn1).setOnClickListener(listener);
	}

	public void setOnModule2ClickListener(View.OnClickListener listener) {
		findViewById(R.id.module_dialog_btn2).setOnClickListener(listener);
	}

	public void setOnModule3ClickListener(View.OnClickListener listener) {
		findViewById(R.id.module_dialog_btn3).setOnClickListener(listener);
	}

	public void setOnModule4ClickListener(View.OnClickListener listener) {
		findViewById(R.id.module_dialog_btn4).setOnClickListener(listener);
	}

	public void setOnModule5ClickListener(View.OnClickListener listener) {
		findViewById(R.id.module_dialog_btn5).setOnClickListener(listener);
	}

	public void setOnModule6ClickListener(View.OnClickListener listener) {
		findViewById(R.id.module_dialog_btn6).setOnClickListener(listener);
	}
}
