/*
 * Loads the raw notice sound into a MediaPlayer once, when constructed, so later play calls only
 * start the prepared player.
 */
package com.sylefen.manager.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.sylefen.manager.R;

import java.io.IOException;

//播放声音
public class PlayNoticeMusic{
	private Context context;
	// 声明播放器
	private MediaPlayer player;

	public PlayNoticeMusic(Context context){
		this.context = context;
		// 创建MediaPlayer
		player = new MediaPlayer();
		// 指定播放声音类型
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		// 取出要播放歌曲的配置文件
		AssetFileDescriptor afd = this.context.getResources().openRawResourceFd(R.raw.notice);

		try {
			// 设置要播放歌曲的文件来源
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			// The descriptor is closed only after setDataSource has taken it.
			afd.close(); // 关闭
			// 使播放器进入预备状态
			player.prepare();
		} catch (IOException e) {
			// 如果设置播放歌曲出现异常怎释放MediaPlayer对象
			player = null;
		}
	}

	// 播放
	public final void play(){
		// Guards against the failed-setup case from the constructor.
		if (player!=null) {
			player.start();
		}
	}
}
