/*
 * Runs on the main thread, because VideoClipsActivity creates it there. It finishes the video
 * screen once VideoListLoader has filled the activity's videoList: it binds a GridViewAdapter to
 * the grid, makes item clicks open VideoViewActivity, then hides the progress dialog.
 */
package com.sylefen.manager.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.sylefen.manager.adapter.GridViewAdapter;

import java.util.Map;

class LoadHandler	extends Handler
{
	final VideoClipsActivity activity;
	LoadHandler(VideoClipsActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		// Only message code 1 is handled, which VideoListLoader sends after parsing; any other
		// code is ignored and the dialog stays up.
		if (msg.what == 1)
		{
           activity.gridAdapter = new GridViewAdapter(activity, activity.videoList);
           activity.gridView.setAdapter(activity.gridAdapter);
			activity.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id)
				{
					Intent intent = new Intent(activity, VideoViewActivity.class);
					intent.putExtra("url",(String)((Map)activity.videoList.get(position)).get("url"));
					intent.putExtra("videotitle",(String)((Map)activity.videoList.get(position)).get("videoname"));
					activity.startActivity(intent);
				}
			});
			activity.progressDialog.dismiss();

		}
	}

}
