package com.sylefen.manager.listener;

/**
 * Told which photo source the user picked in a chooser.
 */
public interface PickPhotoListener {
	void onPhotoSourceSelected(int source);
}
