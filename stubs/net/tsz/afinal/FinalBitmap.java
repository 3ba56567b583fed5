/*
 * Loads each image on a new thread, keeps the raw download on disk under the URL's hash code, then
 * posts the decoded bitmap to the main thread; a failed load leaves the view unchanged.
 */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Stand-in for afinal's FinalBitmap (the library is not served): the two members the app calls.
 * display() fetches the image off the UI thread, keeps it in the given cache folder and shows it on the view.
 */
public class FinalBitmap {

	private final Context context;
	private final File cacheDir;
	private final Handler uiHandler = new Handler(Looper.getMainLooper());

	private FinalBitmap(Context context, String cacheDir) {
		this.context = context;
		this.cacheDir = new File(cacheDir);
	}

	public static FinalBitmap create(Context context, String cacheDir) {
		return new FinalBitmap(context, cacheDir);
	}

	public void display(final View view, final String url) {
		new Thread() {
			public void run() {
				final Bitmap bitmap = load(url);
				if (bitmap == null) {
					return;
				}
				uiHandler.post(new Runnable() {
					public void run() {
						if (view instanceof ImageView) {
							((ImageView) view).setImageBitmap(bitmap);
						} else {
							view.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
						}
					}
				});
			}
		}.start();
	}

	private Bitmap load(String url) {
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		try {
			if (!file.exists()) {
				cacheDir.mkdirs();
				InputStream in = new URL(url).openStream();
				FileOutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) != -1;) {
					out.write(buffer, 0, n);
				}
				out.close();
				in.close();
			}
			return BitmapFactory.decodeFile(file.getPath());
		} catch (Exception e) {
			file.delete();
			return null;
		}
	}
}
