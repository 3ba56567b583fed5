/*
 * Draws a bitmap scaled to fit the view width times the zoom held in an observed ZoomState,
 * centred on that state's pan point, and redraws whenever the state notifies. onDraw turns the pan
 * fractions into a source rectangle in bitmap pixels, clips it to the bitmap, shrinks the
 * destination to match, and writes corrected pan values back into the shared state. Nothing is
 * drawn until both setBitmap and setZoomState have been called.
 */
package com.sylefen.manager.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.Observable;
import java.util.Observer;

public class ImageZoomView extends View implements Observer {

	public ImageZoomView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private Bitmap bitmap;
	private float aspectRatio;
	private ZoomState zoomState;

	private final Rect srcRect = new Rect();
	private final Rect dstRect = new Rect();

	/**
	 * Bitmap aspect divided by view aspect, e.g. a 200x100 bitmap in a 100x100 view gives 2.0; it
	 * is recomputed on layout because the view size changes then.
	 */
	private void updateAspectRatio() {
		if (bitmap != null) {
			aspectRatio = (((float) bitmap.getWidth()) / ((float) bitmap
					.getHeight()))
					/ (((float) getWidth()) / ((float) getHeight()));
		}
	}

	public final void setBitmap(final Bitmap bitmap) {
		this.bitmap = bitmap;
		updateAspectRatio();
		invalidate();
	}

	/**
	 * Detaching from the previous state stops it from triggering redraws of this view.
	 */
	public final void setZoomState(final ZoomState state) {
		if (this.zoomState != null) {
			this.zoomState.deleteObserver(ImageZoomView.this);
		}
		this.zoomState = state;
		this.zoomState.addObserver(this);
		invalidate();
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		if (bitmap != null && zoomState != null) {
			final int vWidth = getWidth();
			final int vHeight = getHeight();

			final int bWidth = bitmap.getWidth();
			final int bHeight = bitmap.getHeight();
			// Screen pixels per bitmap pixel, where zoom 1 fits the width: a 960 px bitmap in a
			// 480 px view at zoom 2 gives scale 1.0.
			float scale = ((float) vWidth / (float) bWidth);
			scale = scale * zoomState.getZoom();
			// These checks use last frame's source rectangle: if it already spanned the whole
			// bitmap on an axis, that axis is re-centred.
			if (srcRect.right >= bWidth && srcRect.left <= 0) {
				zoomState.setPanX(0.5f);
			}
			if (srcRect.bottom >= bHeight && srcRect.top <= 0) {
				zoomState.setPanY(0.5f);
			}
			final float panX = zoomState.getPanX();
			final float panY = zoomState.getPanY();

			// The source window is vWidth/scale bitmap pixels wide, centred on the pan point; with
			// bWidth 960, panX 0.5, vWidth 480 and scale 1, left is 240 and right 720.
			srcRect.left = (int) ((bWidth * panX) - (vWidth / (scale * 2.0f)));
			srcRect.top = (int) ((bHeight * panY) - (vHeight / (scale * 2.0f)));

			srcRect.right = (int) (srcRect.left + (vWidth / scale));

			srcRect.bottom = (int) (srcRect.top + (vHeight / scale));

			dstRect.left = getLeft();
			dstRect.top = getTop();
			dstRect.right = getRight();
			dstRect.bottom = getBottom();

			// Where the window overshoots the bitmap, the source is clipped and the destination
			// edge moves in by the overshoot times scale, so the image keeps its proportions
			// instead of stretching.
			if (srcRect.left < 0) {
				dstRect.left += -srcRect.left * scale;
				srcRect.left = 0;
			}
			if (srcRect.right > bWidth) {
				dstRect.right -= (srcRect.right - bWidth) * scale;
				srcRect.right = bWidth;
			}
			if (srcRect.top < 0) {
				dstRect.top += -srcRect.top * scale;
				srcRect.top = 0;
			}
			if (srcRect.bottom > bHeight) {
				dstRect.bottom -= (srcRect.bottom - bHeight) * scale;
				srcRect.bottom = bHeight;
			}

			// A gap on the left only snaps the image to the left edge and sets panX to the value
			// whose window starts at bitmap x 0.
			if (dstRect.left > 0 && dstRect.right == vWidth) {
				dstRect.left = 0;
				srcRect.right = (int) (vWidth / scale);
				zoomState.setPanX(vWidth / (scale * 2.0f) / bWidth);
			}
			// A gap on the right only pins the image to the right edge, with panX = 1 minus half
			// the window width as a fraction of the bitmap width.
			if (dstRect.right < vWidth && dstRect.left == 0) {
				dstRect.right = vWidth;
				srcRect.left = bWidth - (int) (vWidth / scale);
				zoomState.setPanX(1 - vWidth
						/ (((bWidth * (scale * 2.0f)) / 1.0f)));
			}
			// The same two snaps are applied vertically, using panY and the bitmap height.
			if (dstRect.top > 0 && dstRect.bottom == vHeight) {
				dstRect.top = 0;
				srcRect.bottom = (int) (vHeight / scale);
				zoomState.setPanY(vHeight / (scale * 2.0f) / bHeight);
			}
			if (dstRect.bottom < vHeight && dstRect.top == 0) {
				dstRect.bottom = vHeight;
				srcRect.top = bHeight - (int) (vHeight / scale);
				zoomState.setPanY(1 - vHeight / (((scale * 2.0f) * bHeight)));
			}
			canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
		}
	}

	@Override
	protected void onLayout(final boolean changed, final int left,
			final int top, final int right, final int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		updateAspectRatio();
	}

	/**
	 * Called through ZoomState.notifyObservers, so each pan or zoom change schedules a redraw.
	 */
	@Override
	public void update(final Observable observable, final Object data) {
		invalidate();
	}

}
