/*
 * Lays out children as a LinearLayout but passes the superclass top and bottom both shifted by 340
 * pixels, keeping their difference unchanged.
 */
package com.sylefen.manager.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class InputMethodResizeLayout extends LinearLayout {

	public InputMethodResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t + 340, r, b + 340);
	}

}
