/*
 * Draws the 27 symbols of LETTERS top to bottom in equal cells. A touch's y position is mapped
 * back to one symbol, and the ListView is moved to the position the letter index stores for it.
 * The list and the index come from outside: until setListView is called, touches change nothing,
 * and the index starts out empty. init only styles the paint, so text uses the default colour and
 * alignment until it is called.
 */
package com.sylefen.manager.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.util.HashMap;
import java.util.Map;

/**
 * The A–Z bar beside the contacts list: touching a letter jumps the list to the first row of that
 * letter. The list's adapter hands it the letter index (letter to first position).
 */
public class QuickAlphabeticBar extends View {

	static final String LETTERS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	private ListView listView;
	private Map<String, Integer> alphaIndexer = new HashMap<String, Integer>();
	private int barHeight;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public QuickAlphabeticBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init() {
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public void setBarHeight(int barHeight) {
		this.barHeight = barHeight;
	}

	public void setAlphaIndexer(Map<String, Integer> alphaIndexer) {
		this.alphaIndexer = alphaIndexer;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Each cell is a 27th of the view's height, the text size is 80% of a cell, and the
		// baseline sits 80% down the cell. On a 540 px bar, cells are 20 px, text is 16 px, and A
		// (index 1) is drawn at y=36.
		float cell = getHeight() / (float) LETTERS.length();
		paint.setTextSize(cell * 0.8f);
		for (int i = 0; i < LETTERS.length(); i++) {
			canvas.drawText(LETTERS.substring(i, i + 1), getWidth() / 2f, cell * (i + 0.8f), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A barHeight above zero replaces the measured height. With barHeight 540, a touch at
		// y=100 gives 100*27/540=5, the letter E. An index outside 0–26 is dropped, and a letter
		// missing from the index leaves the list where it is.
		int h = barHeight > 0 ? barHeight : getHeight();
		int i = (int) (event.getY() * LETTERS.length() / h);
		if (listView != null && i >= 0 && i < LETTERS.length()) {
			Integer position = alphaIndexer.get(LETTERS.substring(i, i + 1));
			if (position != null) {
				listView.setSelection(position);
			}
		}
		// Every event is consumed, so the bar keeps receiving the whole gesture and a drag moves
		// through the letters.
		return true;
	}
}
