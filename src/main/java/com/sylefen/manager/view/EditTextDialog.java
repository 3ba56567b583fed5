/*
 * Builds a dialog with a title, one text field and caller-supplied button labels. Cancel closes
 * it. Confirm does nothing until setOnConfirmListener attaches a listener, which reads the entry
 * through getInputText and must call close itself.
 */
package com.sylefen.manager.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sylefen.manager.R;

/**
 * A dialog with a title, one text input, a confirm and a cancel button.
 */
public class EditTextDialog extends Dialog {
	private EditText input;
	private Button confirmButton;

	public EditTextDialog(Context context, String title, String confirmText, String cancelText) {
		super(context, R.style.dialog);
		setContentView(R.layout.edit_text_dialog);
		((TextView) findViewById(R.id.edit_dialog_title)).setText(title);
		input = (EditText) findViewById(R.id.edit_dialog_input);
		confirmButton = (Button) findViewById(R.id.edit_dialog_confirm);
		confirmButton.setText(confirmText);
		Button cancelButton = (Button) findViewById(R.id.edit_dialog_cancel);
		cancelButton.setText(cancelText);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
	}

	/**
	 * This replaces any earlier confirm listener. Confirm never dismisses the dialog on its own,
	 * so the listener decides when to call close.
	 */
	public void setOnConfirmListener(View.OnClickListener listener) {
		confirmButton.setOnClickListener(listener);
	}

	public String getInputText() {
		return input.getText().toString();
	}

	public void showDialog() {
		show();
	}

	public void close() {
		dismiss();
	}
}
