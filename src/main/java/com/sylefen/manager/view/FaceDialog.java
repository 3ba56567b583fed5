/*
 * Builds the grid in onCreate, so it exists only once the dialog is first shown. It has four
 * columns with one ImageView per entry of GetDrawable.faces, and the grid position doubles as the
 * face number. The EditText given at construction receives the inserted code.
 */
package com.sylefen.manager.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.sylefen.manager.util.GetDrawable;

/**
 * The faces of GetDrawable in a grid; a tap puts the face's code "[fNN]" at the edit box's
 * cursor and closes the dialog.
 */
public class FaceDialog extends Dialog {
	private EditText editText;

	public FaceDialog(Context context, EditText editText) {
		super(context);
		this.editText = editText;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("表情");
		GridView grid = new GridView(getContext());
		grid.setNumColumns(4);
		grid.setAdapter(new BaseAdapter() {
			public int getCount() {
				return GetDrawable.faces.length;
			}

			public Object getItem(int position) {
				return GetDrawable.faces[position];
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// A new ImageView is made on every call; convertView is not reused.
				ImageView face = new ImageView(getContext());
				face.setImageResource(GetDrawable.faces[position]);
				face.setPadding(8, 8, 8, 8);
				return face;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position is zero-padded to two digits: position 3 gives [f03] and position
				// 12 gives [f12]. From position 100 on, the code has three digits.
				String code = String.format("[f%02d]", position);
				// Replacing the selection range inserts at the cursor when nothing is selected
				// (start equals end) and overwrites the selected text otherwise.
				editText.getText().replace(editText.getSelectionStart(), editText.getSelectionEnd(), code);
				dismiss();
			}
		});
		setContentView(grid);
	}
}
