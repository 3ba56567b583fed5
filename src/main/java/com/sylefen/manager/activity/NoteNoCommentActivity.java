/*
 * Shows a downloaded course offline: onCreate fills the text views from the launching intent's
 * extras and keeps the image and video paths. The image button hands the large-image path to
 * ShowImageActivity. The video button decrypts the cached download on a worker thread, which
 * reports to the handler so that progress and playback happen on the main thread. Leaving the page
 * stops playback and clears FileCache.
 */
package com.sylefen.manager.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.sylefen.manager.R;
import com.sylefen.manager.imageview.ShowImageActivity;
import com.sylefen.manager.imageviewloader.FileCache;
import com.sylefen.manager.util.DESUtils;
import com.sylefen.manager.util.ToastShow;

import java.io.File;

/**
 * 课程详情 (无评论): 已下载的课程离线打开 (type=download), 大图和视频取自下载的加密文件.
 */
public class NoteNoCommentActivity extends Activity {

	private String maximageurl;
	private String videourl;
	private TextView progressView;
	private VideoView videoView;

	/**
	 * Runs on the main thread: what 2 shows msg.obj as a percentage, 3 plays the decrypted file
	 * whose path is msg.obj, and any other what, such as -1, reports the video file as missing.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2: // 解密进度
				progressView.setText(msg.obj + "%");
				break;
			case 3: // 解密完成, 播放
				progressView.setText("");
				videoView.setVisibility(View.VISIBLE);
				videoView.setVideoPath((String) msg.obj);
				videoView.start();
				break;
			default:
				ToastShow.show(NoteNoCommentActivity.this, "视频文件不存在！");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.note_no_comment_activity);
		Intent intent = getIntent();
		((TextView) findViewById(R.id.note_module)).setText(intent.getStringExtra("moduleTag"));
		((TextView) findViewById(R.id.note_ability)).setText(intent.getStringExtra("abilityTag"));
		((TextView) findViewById(R.id.note_maintitle)).setText(intent.getStringExtra("maintitle"));
		((TextView) findViewById(R.id.note_subtitle)).setText(intent.getStringExtra("subtitle"));
		((TextView) findViewById(R.id.note_time)).setText(intent.getStringExtra("time"));
		((TextView) findViewById(R.id.note_content)).setText(intent.getStringExtra("content"));
		((TextView) findViewById(R.id.note_remarks)).setText(intent.getStringExtra("remarks"));
		maximageurl = intent.getStringExtra("maximageurl");
		videourl = intent.getStringExtra("videourl");
		// A null or empty extra hides the matching image or video view.
		findViewById(R.id.note_image).setVisibility(maximageurl == null || maximageurl.equals("") ? View.GONE : View.VISIBLE);
		findViewById(R.id.note_video).setVisibility(videourl == null || videourl.equals("") ? View.GONE : View.VISIBLE);
		progressView = (TextView) findViewById(R.id.note_progress);
		videoView = (VideoView) findViewById(R.id.note_videoview);
	}

	public void back(View v) {
		finish();
	}

	// 大图: ShowImageActivity先读下载的加密文件
	public void showImage(View v) {
		Intent intent = new Intent(this, ShowImageActivity.class);
		intent.putExtra("larg_img_url", maximageurl);
		startActivity(intent);
	}

	// 视频: 解密下载的文件后播放
	public void playVideo(View v) {
		new FileCache(this);
		// The cache path comes from the full server address joined with videourl, not from the
		// bare relative path.
		final String path = FileCache.getVideoCachePath(ConstValue.serverUrl() + videourl);
		new Thread() {
			public void run() {
				File file = null;
				try {
					// Decryption runs off the main thread and is given the handler, so progress
					// can reach the UI while it works.
					file = DESUtils.decryptFileWithProgress(DESUtils.generateKey("YOUR_DES_KEY"), path, handler);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A thrown exception leaves file null, so the result becomes what -1 and the toast
				// branch; success sends what 3 with the decrypted path.
				handler.obtainMessage(file == null ? -1 : 3, file == null ? null : file.getPath()).sendToTarget();
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		videoView.stopPlayback();
		new FileCache(this);
		FileCache.clear();
		super.onDestroy();
	}
}
