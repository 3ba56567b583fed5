package com.sylefen.manager.activity;

import android.os.Environment;

/**
 * 常量
 */
public class ConstValue {
	public static final Boolean enabledFlag = true;

	public static final Boolean disabledFlag = false;

	public static String sharedPath;

	/**
	 * Paths are built once, when the class loads, from the external storage directory at that
	 * moment; they do not follow later storage changes.
	 */
	public static final String extraImagePath = Environment
			.getExternalStorageDirectory() + "/scho/cache/extraImage.jpg";

	public static final String imageCacheDir = Environment
			.getExternalStorageDirectory() + "/scho/imgcache/";

	public static final String headImageCacheDir = Environment
			.getExternalStorageDirectory() + "/scho/headImgCache/";
}
