/*
 * Background thread that fetches the video list for the courseid extra of VideoClipsActivity. It
 * parses the list as a JSON array and fills the activity's videoList with one map per video
 * holding videoname, videoid and url. For each video it also downloads the preview image into the
 * JPEG named after the video id that GridViewAdapter reads. Whether parsing succeeds or not, it
 * ends by sending message 1 to loadHandler.
 */
package com.sylefen.manager.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Message;

import com.sylefen.manager.service.SendService;
import com.sylefen.manager.util.NetStreamTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class VideoListLoader	extends Thread
{
	final VideoClipsActivity activity;
	VideoListLoader(VideoClipsActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		String json = null;
		try
		{
			// The response is URL-decoded as UTF-8 before parsing; if decoding throws, json stays
			// null.
			json = URLDecoder.decode(SendService.request(activity.getIntent().getStringExtra("courseid")), "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		
		System.out.println(json);
		// Cleared before filling, so only this response's videos are listed.
		activity.videoList.clear();
		
		try
		{
			JSONArray jsonArray = new JSONArray(json);
			for (int i = 0; i < jsonArray.length(); i++)
			{
				JSONObject video = jsonArray.getJSONObject(i);
				
				Map videoName = new HashMap<Object, Object>();
				videoName.put("videoname", video.getString("Videoname"));
				videoName.put("videoid", video.getString("Videoid"));
				videoName.put("url", video.getString("url"));

				// the preview image is cached on external storage under the video id
				String cacheDir = Environment.getExternalStorageDirectory() + "/manager/cache/";
				new File(cacheDir).mkdirs();
				File file = new File(cacheDir + video.getString("Videoid") + ".jpg");
				// If the id resolves outside the cache folder, for example an id containing "../",
				// the video is still listed but no image is fetched or written.
				if (!isInsideDir(new File(cacheDir), file))
				{
					activity.videoList.add(videoName);
					continue;
				}

				if (!file.exists())
				{
					try
					{
						file.createNewFile();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}

				InputStream videoThumb = null;
				try
				{
					videoThumb = NetStreamTools
							.openUrlStream(ConstValue.serverBase() + "/course/"
									+ video.getString("Previewimage"));
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				// If opening failed, videoThumb is null and bmp ends up null, so the cache file is
				// left empty.
				Bitmap bmp = BitmapFactory.decodeStream(videoThumb);
				try
				{
					if (videoThumb != null)
						videoThumb.close();
					FileOutputStream fos = new FileOutputStream(file);
					if (bmp != null)
						bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.flush();
					fos.close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				activity.videoList.add(videoName);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		Message msg = new Message();
		msg.what = 1;
		activity.loadHandler.sendMessage(msg);
	}

	/**
	 * Compares canonical paths, which resolve ".." and symbolic links; the trailing separator
	 * stops a sibling such as cache2 from counting as inside cache. Any IOException counts as
	 * outside.
	 */
	private static boolean isInsideDir(File dir, File file)
	{
		try
		{
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		}
		catch (IOException e)
		{
			return false;
		}
	}
}
