package com.sylefen.manager.imageviewloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.sylefen.manager.util.Base64Utils;
import com.sylefen.manager.util.DESUtils;

import java.io.File;
import java.io.FileOutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;

/**
 * Where downloaded course files live: images and videos each in their own folder, under a name
 * made from the full URL, so writer, viewer and deleter find a file by the same URL.
 */
public class FileCache {

	private static String imageDir;
	private static String videoDir;
	private static String tempPath;

	/** Sets up the folders; callers construct it before the static lookups. */
	public FileCache(Context context) {
		String root = Environment.getExternalStorageDirectory() + "/scho/course";
		imageDir = root + "/image";
		videoDir = root + "/video";
		tempPath = context.getCacheDir() + "/temp";
		new File(imageDir).mkdirs();
		new File(videoDir).mkdirs();
	}

	public static String getImageDir() {
		return imageDir;
	}

	public static String getVideoCacheDir() {
		return videoDir;
	}

	/** The cache file name of a URL. */
	public static String getFileName(String url) {
		return String.valueOf(url.hashCode());
	}

	public static String getImageCachePath(String url) {
		return imageDir + "/" + getFileName(url);
	}

	public static String getVideoCachePath(String url) {
		return videoDir + "/" + getFileName(url);
	}

	/** Where DESUtils writes its plain copy: the app's own cache, which other apps cannot read. */
	public static String getTempPath() {
		return tempPath;
	}

	/** Deletes the plain copy DESUtils leaves after a decryption. */
	public static void clear() {
		new File(tempPath).delete();
	}

	/**
	 * Stores a fetched large image at getImageCachePath(url), DES-encrypted as the downloaded ones
	 * are, so that the viewer reads it back the same way.
	 */
	public void saveBitmap(String url, Bitmap bitmap) {
		try {
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.ENCRYPT_MODE, DESUtils.buildDesKey(Base64Utils.decode(DESUtils.generateKey("YOUR_DES_KEY"))));
			CipherOutputStream out = new CipherOutputStream(new FileOutputStream(getImageCachePath(url)), cipher);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
