/*
 * Plays one course video in landscape, using the url and videotitle extras. onStart sets the URI
 * and starts playback, onPause records the position and stops, and onResume seeks back to it, so
 * playback resumes near where it left off. A progress dialog covers loading until the player is
 * prepared or fails, and the activity closes when playback completes.
 */
package com.sylefen.manager.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.sylefen.manager.R;
import com.sylefen.manager.view.SchoProgress;

public class VideoViewActivity extends Activity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener
{
	private VideoView videoView;
	Uri videoUri;
	private MediaController mediaController;
	private TextView titleView;
	/**
	 * -1 means no position is waiting to be restored.
	 */
	private int savedPosition = -1;

	SchoProgress progressDialog;

	public void onCompletion(MediaPlayer mp)
	{
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.videoview_layout);

		String title = getIntent().getExtras().getString("videotitle");
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		titleView = (TextView) findViewById(R.id.top_title);
	
		videoView = (VideoView) findViewById(R.id.surface_view);
		titleView.setText(title);
		videoView.setOnCompletionListener(this);
		videoView.setOnErrorListener(this);
		
		String url = getIntent().getStringExtra("url");
		
		// For example, a url of a.mp4 becomes the server base followed by /course/a.mp4.
		videoUri = Uri.parse(ConstValue.serverBase() + "/course/"+url);
		System.out.println(ConstValue.serverBase() + "/course/"+url);

		mediaController = new MediaController(this);
		videoView.setMediaController(mediaController);
		 progressDialog = SchoProgress.create(this);
		 progressDialog.show();
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			public void onPrepared(MediaPlayer mp) {
				// The dialog shown in onCreate stays until the player reports prepared or an error.
				progressDialog.dismiss();
			}
		});

	}

	public boolean onError(MediaPlayer player, int what, int extra)
	{
		progressDialog.dismiss();
		// Returning false reports the error as unhandled, so MediaPlayer then calls the completion
		// listener, which finishes the activity.
		return false;
	}

	@Override
	public void onPause()
	{
		savedPosition = videoView.getCurrentPosition();
		videoView.stopPlayback();

		super.onPause();
	}

	@Override
	public void onResume()
	{
		// Runs after onStart has set the URI again, so the seek applies to the reloaded video.
		if (savedPosition >= 0)
		{
			videoView.seekTo(savedPosition);
			savedPosition = -1;
		}
		super.onResume();
	}

	@Override
	public void onStart()
	{
		videoView.setVideoURI(videoUri);
		videoView.start();
		super.onStart();
	}
}
