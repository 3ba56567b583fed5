/*
 * Shows one large image full screen with pan and zoom. A background thread loads it either from a
 * URL extra, trying a decrypted local cache file first and otherwise downloading it and saving it
 * to the cache, or from a file path extra. The thread reports to the handler with what 1 for
 * success and -1 for failure; on success the handler wires the bitmap, a new ZoomState, the view
 * and a SimpleZoomListener together. The zoom buttons change the same ZoomState in steps of 0.25.
 */
package com.sylefen.manager.imageview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ProgressBar;
import android.widget.ZoomControls;

import com.sylefen.manager.activity.ConstValue;
import com.sylefen.manager.R;
import com.sylefen.manager.imageviewloader.FileCache;
import com.sylefen.manager.util.DESUtils;
import com.sylefen.manager.util.NetStreamTools;
import com.sylefen.manager.util.ToastShow;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class ShowImageActivity extends Activity {

	ImageZoomView imageView;

	Drawable drawable;
	Bitmap bitmap;
	SimpleZoomListener zoomListener;
	ZoomState zoomState;
	FileCache fileCache;
	ProgressBar progressBar;

	@Override
	public void finish() {
		// An instance is built before the static clear, so the image cache is emptied each time
		// the viewer finishes.
		new FileCache(this);
		FileCache.clear();
		super.finish();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_image);
		imageView = (ImageZoomView) findViewById(R.id.imagezoomview);
		progressBar = (ProgressBar) findViewById(R.id.img_progress_bar);
		progressBar.setVisibility(View.VISIBLE);
		fileCache = new FileCache(this);
		// 在后台线程加载图片
		new Thread(new Runnable() {

			@Override
			public void run() {
				String larg_img_url = getIntent().getExtras().getString(
						"larg_img_url");
				if (larg_img_url != null) {
					InputStream bmpis = null;

					// The cache key is the full URL, the same string later passed to saveBitmap,
					// so a saved image is found on the next visit.
					String path = FileCache.getImageCachePath(ConstValue.serverUrl() + larg_img_url);
					File decrype_file = null;
					try {
						// If decryption throws, decrype_file stays null and the image is fetched
						// from the network instead.
						decrype_file = DESUtils.decryptFile(DESUtils.generateKey("YOUR_DES_KEY"), path);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (decrype_file != null) {
						// 发现本地图片缓存
						try {
							bitmap = BitmapFactory
									.decodeStream(new FlushedInputStream(
											new FileInputStream(decrype_file)));
						} catch (FileNotFoundException e) {
							bitmap = null;
						}
					}
					// The bitmap field is written on this thread and read by the handler only
					// after this message is sent.
					if (bitmap != null) {
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					} else {
						try {
							// If opening fails, bmpis stays null and the decode result alone
							// decides which message is sent.
							bmpis = NetStreamTools.openUrlStream(ConstValue.serverUrl()
									+ larg_img_url);
						} catch (Exception e) {
							e.printStackTrace();
						}
						bitmap = BitmapFactory.decodeStream(bmpis);
						Message msg = new Message();
						if (bitmap == null) {
							msg.what = -1;
						} else {
							// Only a bitmap that decoded successfully is saved to the cache.
							fileCache.saveBitmap(ConstValue.serverUrl() + larg_img_url, bitmap);
							msg.what = 1;
						}
						handler.sendMessage(msg);
					}
				}
				// This branch runs after the URL branch, so if both extras are present the handler
				// can receive two messages.
				final String larg_img_path = getIntent().getExtras().getString(
						"larg_img_path");
				if (larg_img_path != null) {
					drawable = Drawable.createFromPath(larg_img_path);
					// A path that cannot be decoded yields a null drawable, which gives a null
					// bitmap and the failure message.
					final BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
					bitmap = bitmapDrawable == null ? null : bitmapDrawable.getBitmap();
					Message msg = new Message();
					if (bitmap == null) {
						msg.what = -1;
					} else {
						msg.what = 1;
					}
					handler.sendMessage(msg);
				}
			}
		}).start();

		final ZoomControls controls = (ZoomControls) findViewById(R.id.zoomcontrols);
		controls.setOnZoomInClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				// Before the image has loaded there is no ZoomState, so taps are ignored.
				if (zoomState != null) {
					// ZoomState clamps zoom to 0.25 to 4, so repeated taps stop at those limits.
					zoomState.setZoom(zoomState.getZoom() + 0.25f);
					zoomState.notifyObservers();
				}
			}
		});
		controls.setOnZoomOutClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				if (zoomState != null) {
					zoomState.setZoom(zoomState.getZoom() - 0.25f);
					zoomState.notifyObservers();
				}
			}
		});
	}

	/**
	 * Created on the main thread, so messages from the loader thread are handled there, where
	 * views may be touched.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case 1:
				progressBar.setVisibility(View.GONE);
				imageView.setBitmap(bitmap);
				zoomState = new ZoomState();
				imageView.setZoomState(zoomState);
				zoomListener = new SimpleZoomListener();
				zoomListener.setZoomState(zoomState);
				imageView.setOnTouchListener(zoomListener);
				// The image starts centred horizontally at zoom 1, which fits the view width.
				zoomState.setPanX(0.5f);
				zoomState.setZoom(1f);
				// 对一开始的居中的一个限制
				if ((imageView.getWidth() / (float) bitmap.getWidth())
						* bitmap.getHeight() > imageView.getHeight()) {
					// If the width-fitted image is taller than the view, panY is set so the top
					// edge shows: view 480x800 and bitmap 960x2000 give scale 0.5, panY 800/2000 =
					// 0.4 and source top 0.
					float panY = imageView.getHeight()
							/ ((float) imageView.getWidth()
									/ (float) bitmap.getWidth() * 2.0f);

					zoomState.setPanY(panY / bitmap.getHeight());
				} else {
					zoomState.setPanY(0.5f);
				}
				// One notify pushes all the initial changes and triggers the first draw.
				zoomState.notifyObservers();

				break;
			case -1:
				progressBar.setVisibility(View.GONE);
				ToastShow.show(ShowImageActivity.this, "无法加载图片，请检查网络！");
				break;
			}

		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The bitmap is recycled when the activity is destroyed, so the view must not draw it
		// afterwards.
		if (bitmap != null) {
			bitmap.recycle();
		}
	}
}
