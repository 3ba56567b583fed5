/*
 * Holds the pan centre as fractions of the bitmap size together with the zoom factor. Each setter
 * marks the state changed only when the value actually differs, so notifyObservers reaches
 * observers only after a real change.
 */
package com.sylefen.manager.imageview;

import java.util.Observable;

public class ZoomState extends Observable {

	private float panX;
	private float panY;
	private float zoom = 0f;

	public final float getPanX() {
		return panX;
	}

	public final void setPanX(final float panX) {
		if (panX != this.panX) {
			this.panX = panX;
			setChanged();
		}
	}

	public final float getPanY() {
		return panY;
	}

	public final void setPanY(final float panY) {
		if (panY != this.panY) {
			this.panY = panY;
			setChanged();
		}
	}

	public final float getZoom() {
		return zoom;
	}

	/**
	 * The new value is clamped to the range 0.25 to 4; the inequality test compares the unclamped
	 * value with the stored one.
	 */
	public final void setZoom(final float zoom) {
		if (zoom != this.zoom) {
			if (zoom > 4f) {
				this.zoom = 4f;
			} else {
				if (zoom < 0.25f) {
					this.zoom = 0.25f;
				} else {
					this.zoom = zoom;
				}
			}
			setChanged();
		}
	}
}
