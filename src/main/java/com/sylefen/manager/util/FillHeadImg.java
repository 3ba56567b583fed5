package com.sylefen.manager.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.sylefen.manager.activity.ConstValue;
import com.sylefen.manager.service.SendService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * Puts the logged-in user's avatar, kept as ConstValue.headImageCacheDir + MyInfo.userId, into an
 * ImageView. Without that file the avatar of the user's profile (headurl) is fetched off the UI
 * thread, kept there and shown; until then the view keeps its own image.
 */
public class FillHeadImg {
	public FillHeadImg(Context context) {
	}

	public void fill(final ImageView view) {
		final File kept = new File(ConstValue.headImageCacheDir + MyInfo.userId);
		if (kept.isFile()) {
			view.setImageBitmap(BitmapFactory.decodeFile(kept.getPath()));
			return;
		}
		new Thread() {
			@Override
			public void run() {
				try {
					JSONObject info = new JSONObject(URLDecoder.decode(SendService.getUserInfo(MyInfo.userId), "UTF-8"));
					InputStream in = new URL(ConstValue.serverUrl() + info.getString("headurl")).openStream();
					kept.getParentFile().mkdirs();
					File part = File.createTempFile("head", null, kept.getParentFile());
					FileOutputStream out = new FileOutputStream(part);
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) != -1;) {
						out.write(buffer, 0, n);
					}
					out.close();
					in.close();
					part.renameTo(kept);
					final Bitmap fetched = BitmapFactory.decodeFile(kept.getPath());
					view.post(new Runnable() {
						@Override
						public void run() {
							view.setImageBitmap(fetched);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
