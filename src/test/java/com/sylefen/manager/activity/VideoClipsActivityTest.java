/*
 * Covers the video screens. The clip grid for a course lists its clips and caches thumbnails on
 * external storage. A clicked clip opens the player with the clip's relative url and title. The
 * player finishes on completion and drops its spinner on error. A note card's thumbnail plays the
 * course video. Players are checked through ShadowVideoView, and each URI given to a player is
 * also fetched over HTTP to show the server answers it.
 */
package com.sylefen.manager.activity;

import static com.sylefen.manager.activity.QATests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;

import com.sylefen.manager.R;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import stub.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class VideoClipsActivityTest {

	@Rule
	public StubServerRule server = new StubServerRule();

	@Test
	public void videoGridOpensThePlayerWhichEndsWithTheClip() throws Exception {
		VideoClipsActivity clips = Robolectric.buildActivity(VideoClipsActivity.class,
				new Intent().putExtra("courseid", "101")).setup().get();
		final GridView grid = (GridView) clips.findViewById(R.id.gridview);
		// The adapter appears once the clip list has arrived. The test then expects two clips and
		// a non-empty manager/cache/2.jpg under external storage.
		waitFor(() -> grid.getAdapter() != null);
		assertEquals(2, grid.getAdapter().getCount());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "manager/cache/2.jpg").length() > 0);

		// Position 1 is the second clip. For course 101 its url extra is video/101_2.mp4.
		grid.performItemClick(null, 1, 1);
		Intent intent = shadowOf(clips).getNextStartedActivity();
		assertEquals("video/101_2.mp4", intent.getStringExtra("url"));
		VideoViewActivity player = Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get();
		assertEquals("案例", ((TextView) player.findViewById(R.id.top_title)).getText().toString());
		ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.surface_view));
		// The URI set on the video view is opened with HttpURLConnection, and status 200 shows the
		// server serves it.
		assertEquals(200, ((HttpURLConnection) new URL(video.getVideoURIString()).openConnection()).getResponseCode());
		// Calling the completion listener by hand must finish the player.
		video.getOnCompletionListener().onCompletion(null);
		assertTrue(player.isFinishing());
	}

	@Test
	public void thePlayersSpinnerGoesOnAnError() {
		VideoViewActivity player = Robolectric.buildActivity(VideoViewActivity.class,
				new Intent().putExtra("videotitle", "案例").putExtra("url", "video/missing.mp4")).setup().get();
		// The progress dialog is showing from setup. Calling the error listener by hand must
		// dismiss it.
		assertTrue(player.progressDialog.isShowing());
		shadowOf((VideoView) player.findViewById(R.id.surface_view)).getOnErrorListener().onError(null, 1, 0);
		assertFalse(player.progressDialog.isShowing());
	}

	@Test
	public void aCardThumbnailPlaysTheCourseVideoFromTheServer() throws Exception {
		// NoteActivityTest helpers build a note for course 101 and return its card. The card's
		// icon1 starts ShowVideoActivity.
		NoteActivity note = Robolectric.buildActivity(NoteActivity.class, NoteActivityTest.course("18", "101")).setup().get();
		NoteActivityTest.card(note).findViewById(R.id.icon1).performClick();
		Intent intent = shadowOf(note).getNextStartedActivity();
		assertEquals(ShowVideoActivity.class.getName(), intent.getComponent().getClassName());
		ShowVideoActivity player = Robolectric.buildActivity(ShowVideoActivity.class, intent).setup().get();
		String played = shadowOf((VideoView) player.findViewById(R.id.surface_view)).getVideoURIString();
		// The player gets an absolute URL made from serverUrl() and the course id 101.
		assertEquals(ConstValue.serverUrl() + "course/video/101.mp4", played);
		assertEquals(200, ((HttpURLConnection) new URL(played).openConnection()).getResponseCode());
	}
}
