/*
 * Checks that WebImageShowActivity shows an image fetched from the url in its imgSrc extra. The
 * image loads off the UI thread, so the test polls until the ImageView has a drawable. It then
 * compares the red channel of pixel (1, 1) with the expected value.
 */
package com.sylefen.manager.activity;

import static com.sylefen.manager.activity.QATests.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.sylefen.manager.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class WebImageShowActivityTest {

	@Rule
	public StubServerRule server = new StubServerRule();

	@Test
	public void showsTheWebImageLoadedOffTheUiThread() throws Exception {
		WebImageShowActivity activity = Robolectric.buildActivity(WebImageShowActivity.class,
				new Intent().putExtra("imgSrc", ConstValue.serverUrl() + "course/img/109.png")).setup().get();
		final ImageView image = (ImageView) activity.findViewById(R.id.webimageview);
		// The drawable is set only after the load ends, so waitFor idles the main looper until it
		// appears.
		waitFor(() -> image.getDrawable() != null);
		assertEquals(0x8F, Color.red(((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(1, 1)));
	}
}
