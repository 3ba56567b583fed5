/*
 * Shows one image from the imgSrc URL: a background thread opens and decodes it, then hands the
 * bitmap to the UI thread, and touches on the view go to MulitPointTouchListener.
 */
package com.sylefen.manager.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.sylefen.manager.R;
import com.sylefen.manager.listener.MulitPointTouchListener;
import com.sylefen.manager.util.NetStreamTools;

import java.io.InputStream;

public class WebImageShowActivity extends Activity
{
	/**
	 * Finishes the activity, returning to the previous screen.
	 */
	public void fanhui(View v)
	{
		finish();
	}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webimage_show_layout);
		final ImageView img = (ImageView) findViewById(R.id.webimageview);

		final String imgSrc = getIntent().getStringExtra("imgSrc");

		// 在后台线程加载图片
		new Thread()
		{
			@Override
			public void run()
			{
				InputStream stream = null;
				try
				{
					// If opening fails, stream stays null and no bitmap is decoded.
					stream = NetStreamTools.openUrlStream(imgSrc);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				final Bitmap bmp = BitmapFactory.decodeStream(stream);
				try
				{
					if (stream != null)
					{
						stream.close();
					}
				}
				catch (Exception e)
				{
				}
				// Views may only be changed on the UI thread, so the result is posted there; a
				// null bmp clears the image.
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						img.setImageBitmap(bmp);
					}
				});
			}
		}.start();
		// Attached right away, before the image has loaded.
		img.setOnTouchListener(new MulitPointTouchListener());
	}
}
