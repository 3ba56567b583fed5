package com.sylefen.manager.imageviewloader;

import android.content.Context;
import android.widget.ImageView;

import com.sylefen.manager.activity.ConstValue;

import net.tsz.afinal.FinalBitmap;

/**
 * Loads an image URL into an ImageView off the UI thread, cached on disk like the other lists'
 * images (FinalBitmap in ConstValue.imageCacheDir).
 */
public class ImageDownloader {

	private final FinalBitmap bitmap;

	public ImageDownloader(Context context) {
		bitmap = FinalBitmap.create(context, ConstValue.imageCacheDir);
	}

	public void download(String url, ImageView view) {
		bitmap.display(view, url);
	}
}
