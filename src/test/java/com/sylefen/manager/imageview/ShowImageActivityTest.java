/*
 * Runs ShowImageActivity under Robolectric against the HTTP stub from StubServerRule, and feeds a
 * pinch gesture straight into SimpleZoomListener. Loading ends off the main looper, so show drains
 * the looper until zoomState is set. One test checks that a server image is shown and written to
 * the cache, and that an existing cache file is used for its URL. Another checks that a missing
 * local path gives a toast. The last checks pinch zoom when pointer ids differ from pointer
 * indices.
 */
package com.sylefen.manager.imageview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.view.View;

import com.sylefen.manager.activity.ConstValue;
import com.sylefen.manager.imageviewloader.FileCache;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class ShowImageActivityTest {

	@Rule
	public StubServerRule server = new StubServerRule();

	/**
	 * Polls up to 1500 times, idling the main looper and then sleeping 10 ms each time, which is
	 * about 15 seconds. It returns the activity even if zoomState was never set, and the callers'
	 * assertions then fail.
	 */
	static ShowImageActivity show(String url) throws InterruptedException {
		ShowImageActivity activity = Robolectric.buildActivity(ShowImageActivity.class,
				new Intent().putExtra("larg_img_url", url)).setup().get();
		for (int i = 0; i < 1500 && activity.zoomState == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return activity;
	}

	@Test
	public void showsTheLargeImageFromTheServerThenFromTheCache() throws Exception {
		// from the server (3A7BD5), kept in the cache
		ShowImageActivity activity = show("course/big/105.png");
		// 0x3A is the red channel of the stub's image colour, and the zoom starts at exactly 1.
		assertEquals(0x3A, Color.red(activity.bitmap.getPixel(5, 5)));
		assertEquals(1f, activity.zoomState.getZoom(), 0f);
		assertTrue(new File(FileCache.getImageCachePath(ConstValue.serverUrl() + "course/big/105.png")).exists());
		activity.finish();

		// a cached copy wins over the server's
		Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		new FileCache(RuntimeEnvironment.getApplication()).saveBitmap(ConstValue.serverUrl() + "course/big/107.png", red);
		activity = show("course/big/107.png");
		assertTrue(Color.red(activity.bitmap.getPixel(5, 5)) > 200);
		assertTrue(Color.blue(activity.bitmap.getPixel(5, 5)) < 60);
	}

	@Test
	public void aMissingLocalImageIsReportedNotACrash() throws Exception {
		Robolectric.buildActivity(ShowImageActivity.class,
				new Intent().putExtra("larg_img_path", "/no/such/image.png")).setup();
		// Polls up to 500 times, about 5 seconds, until any toast appears.
		for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals("无法加载图片，请检查网络！", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Builds a two-pointer event with the first finger at the origin and the second at x = gap.
	 * Both use precision 1, and the other fields are zero.
	 */
	static MotionEvent twoFingers(int action, float gap) {
		PointerProperties[] ids = { new PointerProperties(), new PointerProperties() };
		PointerCoords[] at = { new PointerCoords(), new PointerCoords() };
		// fingers 1 and 2 (finger 0 was lifted): ids are not indices
		ids[0].id = 1;
		ids[1].id = 2;
		at[1].x = gap;
		return MotionEvent.obtain(0, 0, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void pinchZoomsWithAnyFingerIds() {
		ZoomState state = new ZoomState();
		state.setZoom(1f);
		SimpleZoomListener listener = new SimpleZoomListener();
		listener.setZoomState(state);
		View view = new View(RuntimeEnvironment.getApplication());
		// ACTION_POINTER_DOWN carries pointer index 1 in its index bits, so the second finger goes
		// down 100 px away from the first.
		listener.onTouch(view, twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100));
		listener.onTouch(view, twoFingers(MotionEvent.ACTION_MOVE, 150));
		// Moving the fingers from 100 px apart to 150 px apart is expected to raise the zoom from
		// 1 to sqrt(5), about 2.236, within 0.01.
		assertEquals(Math.sqrt(5), state.getZoom(), 0.01);
	}
}
