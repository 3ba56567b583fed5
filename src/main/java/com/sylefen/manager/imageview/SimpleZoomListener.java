/*
 * Turns touches into changes to a shared ZoomState: one finger drags the pan point, two fingers
 * pinch to zoom. Each change is followed by notifyObservers so observing views redraw.
 * setZoomState must be called before the first touch arrives. startX and startY carry the last
 * finger position between events.
 */
package com.sylefen.manager.imageview;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class SimpleZoomListener implements View.OnTouchListener {

	public enum ControlType {
		PAN, ZOOM
	}

	private ControlType controlType = ControlType.PAN;
	private ZoomState zoomState;
	private float startX;
	private float startY;
	private float lastGap;

	public final void setZoomState(final ZoomState state) {
		this.zoomState = state;
	}

	@Override
	public boolean onTouch(final View v, final MotionEvent event) {
		final int action = event.getAction();
		final int numOfChild = event.getPointerCount();

		if (numOfChild == 1) {
			final float x = event.getX();
			final float y = event.getY();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				startX = x;
				startY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				// The drag is measured as a fraction of the view, with vertical movement halved;
				// dragging 100 px right in a 500 px wide view lowers panX by 0.2, so the image
				// follows the finger.
				final float dx = (x - startX) / v.getWidth();
				final float dy = (y - startY) / v.getHeight() / 2f;
				zoomState.setPanX(zoomState.getPanX() - dx);
				zoomState.setPanY(zoomState.getPanY() - dy);
				zoomState.notifyObservers();

				// Resetting the start makes each move incremental rather than measured from the
				// first touch.
				startX = x;
				startY = y;
				break;
			}

		}

		// MotionEvent.ACTION_POINTER_UP / 6 是其中的一个触控点离开屏幕
		// event.getPointerId(pointerIndex) is the ID for the finger and
		// pointerIndex is the index for the finger data

		if (numOfChild == 2) {
			try {
				final float x_0 = event.getX(0);
				final float y_0 = event.getY(0);

				final float x_1 = event.getX(1);
				final float y_1 = event.getY(1);
				// The distance between the two fingers.
				final float gap = (float) Math.pow(
						Math.pow(x_0 - x_1, 2) + Math.pow(y_0 - y_1, 2), 0.5f);
				switch (action) {
				// 两个触控点落在屏幕上
				case MotionEvent.ACTION_POINTER_2_DOWN:
				case MotionEvent.ACTION_POINTER_DOWN:
					lastGap = gap;
					break;
				case MotionEvent.ACTION_MOVE:
					// The relative change in finger gap sets the zoom factor 5^gapDiff; a gap
					// growing from 100 to 150 gives gapDiff 0.5 and multiplies zoom by about 2.24.
					final float gapDiff = (gap - lastGap) / lastGap;
					Log.d("Gap", String.valueOf((float) Math.pow(20, gapDiff)));

					zoomState.setZoom(zoomState.getZoom()
							* (float) Math.pow(5f, gapDiff));
					zoomState.notifyObservers();
					lastGap = gap;

					break;

				// When one finger lifts, the start point moves to the finger still down, so the
				// next one-finger move does not jump.
				case MotionEvent.ACTION_POINTER_2_UP:
					startX = x_0;
					startY = y_0;

					break;
				case MotionEvent.ACTION_POINTER_UP:

					startX = x_1;
					startY = y_1;
					break;
				}
			} catch (final IllegalArgumentException e) {
				e.printStackTrace();
			}
		}

		// Every event is consumed, so the view receives the whole gesture.
		return true;
	}
}
