/*
 * Shows a grid of course videos. onCreate prepares an empty videoList and, when the device is
 * online, shows a progress dialog and starts VideoListLoader on a background thread, whose result
 * comes back through loadHandler.
 */
package com.sylefen.manager.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.GridView;

import com.sylefen.manager.R;
import com.sylefen.manager.adapter.GridViewAdapter;
import com.sylefen.manager.util.CheckNetwork;
import com.sylefen.manager.view.SchoProgress;

import java.util.ArrayList;
import java.util.List;

public class VideoClipsActivity extends Activity
{
	List videoList;
	GridView gridView;
	SchoProgress progressDialog;
	GridViewAdapter gridAdapter;
	
	/**
	 * Built during field initialization on the main thread, so its messages are handled there.
	 */
	Handler loadHandler = new LoadHandler(this);
	
	public void fanhui(View v)
	{
		finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_layout);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		
		videoList = new ArrayList();
		
		gridView = (GridView) findViewById(R.id.gridview);
		// When offline, no loader starts and the grid never gets an adapter.
		if (new CheckNetwork(this).isConnected())
		{
			progressDialog = SchoProgress.create(this);
			progressDialog.show();
			new VideoListLoader(this).start();
		}

	}
}
