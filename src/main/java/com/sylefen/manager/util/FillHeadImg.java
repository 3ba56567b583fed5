package com.sylefen.manager.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.sylefen.manager.activity.ConstValue;

/**
 * Puts the logged-in user's avatar, kept as ConstValue.headImageCacheDir + MyInfo.userId, into an
 * ImageView. Without that file the view keeps its own image.
 */
public class FillHeadImg {
	public FillHeadImg(Context context) {
	}

	public void fill(ImageView view) {
		Bitmap head = BitmapFactory.decodeFile(ConstValue.headImageCacheDir + MyInfo.userId);
		if (head != null) {
			view.setImageBitmap(head);
		}
	}
}
