package com.sylefen.manager.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText whose text may start with a fixed head (e.g. "回复 X："), which can't be deleted
 * or edited, and before which the cursor can't go.
 */
public class HeadStaticEditText extends EditText {
	private String head;

	public HeadStaticEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFilters(new InputFilter[] { new InputFilter() {
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
					int dstart, int dend) {
				// A change inside the head keeps the old text.
				if (head != null && dstart < head.length()) {
					return dest.subSequence(dstart, dend);
				}
				return null;
			}
		} });
	}

	/** Puts the head in front of the text, in place of an earlier head. */
	public void setHead(String newHead) {
		String body = getText().toString().substring(getHeadLength());
		head = null;
		setText(newHead + body);
		head = newHead;
		setSelection(length());
	}

	public void clearHead() {
		if (head != null) {
			String body = getText().toString().substring(head.length());
			head = null;
			setText(body);
		}
	}

	public boolean hasHead() {
		return head != null;
	}

	public int getHeadLength() {
		return head == null ? 0 : head.length();
	}

	@Override
	protected void onSelectionChanged(int selStart, int selEnd) {
		if (head != null && selStart < head.length() && length() >= head.length()) {
			setSelection(head.length(), Math.max(selEnd, head.length()));
			return;
		}
		super.onSelectionChanged(selStart, selEnd);
	}
}
