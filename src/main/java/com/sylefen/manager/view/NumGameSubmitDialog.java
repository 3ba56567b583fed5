package com.sylefen.manager.view;

import android.content.Context;

/**
 * A result message, shown as soon as it is made.
 */
public class NumGameSubmitDialog extends SchoDialog {

	public NumGameSubmitDialog(Context context, String message) {
		super(context, message);
		showDialog();
	}
}
