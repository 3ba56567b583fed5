/*
 * Plays a course video by giving VideoViewActivity a uri built from the server address and the
 * extra path.
 */
package com.sylefen.manager.activity;

import android.net.Uri;
import android.os.Bundle;

/**
 * 播放课程视频：extra "videourl" 是服务器上的路径。
 */
public class ShowVideoActivity extends VideoViewActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// onStart plays this uri
		videoUri = Uri.parse(ConstValue.serverUrl() + getIntent().getStringExtra("videourl"));
	}
}
