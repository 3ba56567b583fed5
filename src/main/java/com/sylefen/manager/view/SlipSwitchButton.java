/*
 * Holds one on/off flag, flips it in performClick and redraws. When on, the track is green with
 * the knob at the right; when off, it is grey with the knob at the left. A touch counts only when
 * the finger lifts, and routing it through performClick lets other click sources flip the switch
 * too. A set listener hears each new state after the flip, but initState resets to off without
 * telling it.
 */
package com.sylefen.manager.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * An on/off switch drawn as a track with a knob; a tap slips the knob over and tells the listener.
 */
public class SlipSwitchButton extends View {

	public interface OnSwitchListener {
		void onSwitchChanged(boolean isOn);
	}

	private boolean switchOn;

	private OnSwitchListener listener;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SlipSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Starts switched off. */
	public void initState() {
		switchOn = false;
		invalidate();
	}

	public void setOnSwitchListener(OnSwitchListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			performClick();
		}
		return true;
	}

	@Override
	public boolean performClick() {
		super.performClick();
		switchOn = !switchOn;
		invalidate();
		if (listener != null) {
			listener.onSwitchChanged(switchOn);
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight(), r = h / 2;
		paint.setColor(switchOn ? 0xFF4CAF50 : 0xFFBDBDBD);
		canvas.drawRoundRect(0, 0, getWidth(), h, r, r, paint);
		paint.setColor(Color.WHITE);
		// The knob radius is 3 px less than half the height, leaving a rim of track. On a 100×40
		// view the knob's centre is at x=20 when off and x=80 when on.
		canvas.drawCircle(switchOn ? getWidth() - r : r, r, r - 3, paint);
	}
}
