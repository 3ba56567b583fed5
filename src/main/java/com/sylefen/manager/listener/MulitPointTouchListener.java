/*
 * Lets an ImageView be dragged with one finger and pinch-zoomed with two by rewriting its image
 * matrix on each touch event. ACTION_DOWN copies the view's matrix and enters DRAG mode; a second
 * finger landing more than 10 px away enters ZOOM around the two fingers' midpoint; any finger
 * lifting returns to NONE. Each move rebuilds the matrix from savedMatrix, so the offset or scale
 * is measured from where the gesture began.
 */
package com.sylefen.manager.listener;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class MulitPointTouchListener implements View.OnTouchListener {
	// These matrices will be used to scale points of the image

	Matrix matrix = new Matrix();
	Matrix savedMatrix = new Matrix();

	// 这3个变量是mode(模式)
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	int mode = NONE;

	// 这两个PointF是用来记录手指的位置
	PointF startPoint = new PointF();
	PointF midPoint = new PointF();
	float oldDist = 1f;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView view = (ImageView) v;
		// strDumps is indexed by the masked action code, giving a readable name for codes 0 to 9
		// in the event description.
		String[] strDumps = new String[] { "DOWN", "UP", "MOVE", "CANCEL","OUTSIDE", "POINTER_DOWN", "POINTER_UP", "7?", "8?","9?" };
		StringBuilder strBuf = new StringBuilder();
		int mAction = event.getAction();
		// Masking drops the pointer-index bits, so a second finger landing reads as POINTER_DOWN
		// rather than a larger code.
		int pureAction = mAction & (MotionEvent.ACTION_MASK);
		strBuf.append("event ACTION_").append(strDumps[pureAction]);

		if (pureAction == MotionEvent.ACTION_POINTER_DOWN||pureAction == MotionEvent.ACTION_POINTER_UP) {
			strBuf.append("(pid ").append(mAction >> MotionEvent.ACTION_POINTER_ID_SHIFT);
			strBuf.append(")");
		}
		strBuf.append("[");
		for (int i = 0; i < event.getPointerCount(); i++) {
			strBuf.append("#").append(i);
			strBuf.append("(pid ").append(event.getPointerId(i));
			strBuf.append(")=").append((int) event.getX(i));
			strBuf.append(",").append((int) event.getY(i));
			if (i + 1 < event.getPointerCount())strBuf.append(";");
		}
		strBuf.append("]");
		
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			// 单个ACTION_DOWN
			case MotionEvent.ACTION_DOWN: 
				matrix.set(view.getImageMatrix());
				savedMatrix.set(matrix);
				startPoint.set(event.getX(), event.getY());
				mode = DRAG;
				break;
	
			case MotionEvent.ACTION_POINTER_DOWN:
				oldDist = spacing(event);
				// Fingers 10 px apart or closer are ignored and the mode stays DRAG, which also
				// keeps the later division by oldDist away from near-zero values.
				if (oldDist > 10f) {
					savedMatrix.set(matrix);
					midPoint.set((event.getX(0) + event.getX(1)) / 2,(event.getY(0) + event.getY(1)) / 2);
					mode = ZOOM;
				}
				break;
	
			case MotionEvent.ACTION_UP:
			// Lifting either finger ends the gesture; the remaining finger does nothing until a
			// new DOWN.
			case MotionEvent.ACTION_POINTER_UP:
				mode = NONE;
				break;
	
			case MotionEvent.ACTION_MOVE:
				if (mode == DRAG) {
					// Restarting from savedMatrix keeps moves from piling up: start (100,100) and
					// current (130,90) translate by (30,-10) from the start.
					matrix.set(savedMatrix);
					matrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
				} else if (mode == ZOOM) {
					float newDist = spacing(event);
					if (newDist > 10f) {
						matrix.set(savedMatrix);
						// Fingers that move from 100 px apart to 150 px apart give a scale of 1.5,
						// centred on the saved midpoint.
						float scale = (newDist/oldDist);
						matrix.postScale(scale, scale, midPoint.x, midPoint.y);
					}
				}
				break;
		}

		view.setImageMatrix(matrix);
		return true;
	}

	/**
	 * Reads pointer indices 0 and 1, so the event must carry at least two pointers.
	 */
	@SuppressWarnings("deprecation")
	private static float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
