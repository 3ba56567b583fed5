/*
 * Downloads one course's video file and image file on separate worker threads through
 * FileEncryptDownloader, and keeps the course's row in download_course_table, keyed by
 * module_content_ID, in step with their progress. startDownload (from a course map) or
 * queryDownloadState (from the stored row) launch both downloads, and each downloader reports to
 * its own Handler: what -1 carries a percent, 1 a failure and 0 completion. The handlers store the
 * mean of both percents in is_download_finished, and once both files are done they store 100, drop
 * the unit from CourseDownloader and broadcast the finish. pause and resume flip the running flag
 * of the stored downloaders.
 */
package com.sylefen.manager.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.sylefen.manager.activity.ConstValue;
import com.sylefen.manager.data.DBDownloadCourseHelper;
import com.sylefen.manager.imageviewloader.FileCache;
import com.sylefen.manager.mutildownload.FileEncryptDownloader;

import java.io.File;
import java.util.Map;

public class CourseDLUnit {

	String courseId;
	FileEncryptDownloader videoDownloader;
	FileEncryptDownloader imageDownloader;
	/**
	 * Set true once a file finishes, or at once when its url is null or empty; progress() then
	 * counts that file as 100.
	 */
	Boolean videoDone = false;
	Boolean imageDone = false;
	Context context;
	TextView progressView;
	SQLiteDatabase database;
	/**
	 * True from a start or resume until the next pause or failure; resume reads it to avoid
	 * restarting downloads already under way.
	 */
	private boolean running = false;
	private int videoPercent = 0;
	private int imagePercent = 0;
	
	public CourseDLUnit(Context context, String courseId) {
		this.courseId = courseId;
		this.context = context;
		// This connection stays open for the unit's life and is written by startDownload and by
		// both handlers.
		database = new DBDownloadCourseHelper(context).getWritableDatabase();
	}
	
	/**
	 * A null or empty url marks the video done without starting a thread. The VideoHandler is
	 * created on the calling thread, so that thread needs a Looper, such as the main thread.
	 */
	private void downloadVideo(String video, String id) {
		if (video == null || video.equals("")) {
			videoDone = true;
		} else {
			VideoHandler videoHandler = new VideoHandler(id);
			videoDone = false;
			new Thread(new Runnable() {
				// Holds the video url, not the course id; it is set through init because an
				// anonymous class has no constructor.
				private String courseId;
				private VideoHandler handler;
				@Override
				public void run() {
					if(courseId != null) {
						new FileCache(context);
						try {
							// The url is the server base plus the stored path, and the file name
							// comes from that full url. The downloader is kept in the field so
							// pause and resume can reach it, and the field stays null until this
							// line runs.
							videoDownloader = new FileEncryptDownloader(context, handler
									, ConstValue.serverUrl()+courseId
									,new File(FileCache.getVideoCacheDir())
									, FileCache.getFileName(ConstValue.serverUrl()+courseId));
							videoDownloader.download();								
						} catch (Exception e) {
							// Any exception, including one from the constructor, reaches the
							// handler as failure code 1.
							handler.sendEmptyMessage(1);
							e.printStackTrace();
						}
					}
				}
				Runnable init(String courseId, VideoHandler handler) {
					this.courseId = courseId;
					this.handler = handler;
					return this;
				}
			}.init(video, videoHandler) ).start();
		}
	}
	
	/**
	 * Works like downloadVideo, but saves into the image directory and reports to an ImgHandler.
	 */
	private void downloadImage(String image, String id) {
		if(image == null || image.equals("")){
			imageDone = true;
		}else{
			ImgHandler imgHandler = new ImgHandler(id);
			imageDone = false;
			new Thread(new Runnable() {
				private String courseId;
				private ImgHandler handler;
				@Override
				public void run() {
					if(courseId != null) {
						new FileCache(context);
						try {
							imageDownloader = new FileEncryptDownloader(context, handler
									, ConstValue.serverUrl()+courseId
									, new File(FileCache.getImageDir())
									, FileCache.getFileName(ConstValue.serverUrl()+courseId));
							imageDownloader.download();
						} catch (Exception e) {
							handler.sendEmptyMessage(1);
							e.printStackTrace();
						}
					}
				}
				Runnable init(String courseId, ImgHandler handler) {
					this.courseId = courseId;
					this.handler = handler;
					return this;
				}
			}.init(image, imgHandler)).start();			
		}
	}
	
	/**
	 * Resumes a course from its stored row: it returns 1 if column 19 reads 100, returns 2 after
	 * relaunching both downloads from columns 14, 13 and 12, and returns 0 when no row matches.
	 * Only the first matching row is read.
	 */
	public final int queryDownloadState(String id){// 2继续下载 1 下载完毕 0失败
		SQLiteDatabase database1 = new DBDownloadCourseHelper(context).getWritableDatabase();
		Cursor cursor = database1.rawQuery("select * from download_course_table where module_content_ID = ?", new String[] {String.valueOf(id)});
		if(cursor.getCount() != 0) {
			cursor.moveToNext();
			if(cursor.getString(19).equals("100")) {
				ToastShow.show(context, "您已下载此课程！");
				database1.close();
				return 1;
			} else {
				downloadVideo(cursor.getString(14),cursor.getString(12));
				downloadImage(cursor.getString(13),cursor.getString(12));
				database1.close();
				running = true;
				return 2;
			}
		} else return 0;
	}
	
	/**
	 * A finished row returns 1 and starts nothing, an unfinished row returns 2 and restarts both
	 * files, and a missing row is inserted, then returns 0 once both are started.
	 */
	public final int startDownload(Map map) {
		Cursor cursor = database.rawQuery("select * from download_course_table where module_id=? and module_content_ID=?", new String[] {String.valueOf(map.get("module_id")), String.valueOf(map.get("module_content_ID"))});
		int existState = 0;//2继续下载 1 下载完毕 0第一次下载
		if(cursor.getCount() != 0) {
			cursor.moveToNext();
			if(cursor.getString(19).equals("100")){
				ToastShow.show(context, "您已下载此课程！");
				existState = 1;
			} else {
				ToastShow.show(context, "此课程正在下载！");
				existState = 2;
			}
		} else {
			// The values are bound in the order of the column list, so the two must change
			// together. The new row starts with history "no" and progress "0".
			database.execSQL("insert into download_course_table (abilityTag,moduleTag,maintitle,subtitle,content,extraImgUrl,time,note_count,favo_count,module_id,module_content_url,module_content_ID,maximageurl,videourl,remarks,introduce,history,orderdiy,is_download_finished) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", 
					new Object[] {map.get("abilityTag"),map.get("moduleTag"),map.get("maintitle"),map.get("subtitle"),map.get("content"),map.get("extraImgUrl"),map.get("time"),map.get("note_count"),map.get("favo_count"),map.get("module_id"),map.get("module_content_url"),map.get("module_content_ID"),map.get("maximageurl"),map.get("videourl"),map.get("remarks"),map.get("introduce"),"no",map.get("orderdiy"),"0"});
			Intent it = new Intent();
			it.setAction("com.sylefen.manager.newdowanloadCourse");
			context.sendBroadcast(it);
		}
		switch(existState) {
		case 0:
			downloadVideo((String)map.get("videourl"),(String)map.get("module_content_ID"));
			downloadImage((String)map.get("maximageurl"),(String)map.get("module_content_ID"));
			running = true;
			return 0;
		case 1:
			return 1;
		case 2:
			downloadVideo((String)map.get("videourl"),(String)map.get("module_content_ID"));
			downloadImage((String)map.get("maximageurl"),(String)map.get("module_content_ID"));
			running = true;
			return 2;
		default:
			return 1;
		}
	}
	
	/**
	 * wasRunning is taken before running is set true below, so the worker sees the earlier state
	 * and restarts nothing for a unit that was already running. Video and image run in turn on one
	 * thread, so the image resumes only after the video's download() returns.
	 */
	public final void resume(){
		final boolean wasRunning = running;
		// download() connects, so it runs off the caller's (UI) thread
		new Thread() {
			public void run() {
				if(!videoDone && !wasRunning && videoDownloader != null) {
					videoDownloader.setRunning(true);
					try {
						videoDownloader.download();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if(!imageDone && !wasRunning && imageDownloader != null) {
					imageDownloader.setRunning(true);
					try {
						imageDownloader.download();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
		running = true;
	}
	
	// Both files share one progress column: their mean, so it reads 100 only when both are done.
	private int progress() {
		// Example: video at 40 with image done gives (40+100)/2 = 70; video 50 and image 25 give
		// 37 by integer division.
		return ((videoDone ? 100 : videoPercent) + (imageDone ? 100 : imagePercent)) / 2;
	}
	
	// A failed file is not finished: the row stays unfinished and start() can resume it.
	private void failed() {
		running = false;
		ToastShow.show(context, "下载错误！");
	}
	
	public final void setProgressView(View ui) {
		progressView = (TextView)ui;
	}
	
	/**
	 * Only unfinished files are stopped, and running is cleared so that the next resume restarts
	 * them.
	 */
	public final void pause(){
		if(!videoDone && videoDownloader != null)
			videoDownloader.setRunning(false);
		if(!imageDone && imageDownloader != null)
			imageDownloader.setRunning(false);
		running = false;
	}
	
	public final boolean isRunning() {
		return running;
	}

	class VideoHandler extends Handler {

		private String courseId;
		
		public VideoHandler(String courseId) {
			this.courseId = courseId;
		}
		
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case -1:
				// msg.obj must be an Integer; the value shown and stored is the mean from
				// progress(), not this file's percent alone.
				videoPercent = (int) msg.obj;
				if (progressView!=null) progressView.setText(Integer.toString(progress()) + "%");
				database.execSQL("update download_course_table set is_download_finished = "+Integer.toString(progress())+" where module_content_ID = ?", new Object[] {courseId});
				break;
			case 1:
				failed();
				break;
			case 0:
				videoDone = true;
				// Whichever file finishes last sees both flags true and does the final write and
				// broadcast; an earlier finish only sets its own flag.
				if(videoDone && imageDone){
					if (progressView!=null) progressView.setText("100%");
					database.execSQL("update download_course_table set is_download_finished = 100 where module_content_ID = ?", new Object[] {courseId});
					// After this, a later start or addDownload for the id builds a new unit that
					// reads the stored row.
					CourseDownloader.getInstance(context).remove(courseId);
					Intent it = new Intent();
					it.setAction("com.sylefen.manager.dowanloadCourseFinish");
					it.putExtra("courseID", CourseDLUnit.this.courseId);
					context.sendBroadcast(it);
				}
				break;
			}
		}
	}
	
	/**
	 * Follows the same message protocol as VideoHandler, for the image file.
	 */
	class ImgHandler extends Handler {

		private String courseId;
		
		public ImgHandler(String courseId) {
			this.courseId = courseId;
		}
		
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case -1:
				imagePercent = (int) msg.obj;
				if (progressView!=null) progressView.setText(Integer.toString(progress()) + "%");
				database.execSQL("update download_course_table set is_download_finished = "+Integer.toString(progress())+" where module_content_ID = ?", new Object[] {courseId});
				break;
			case 1:
				failed();
				break;
			case 0:
				imageDone = true;
				if(videoDone && imageDone){
					if (progressView!=null) progressView.setText("100%");
					database.execSQL("update download_course_table set is_download_finished = 100 where module_content_ID = ?", new Object[] {courseId});
					CourseDownloader.getInstance(context).remove(courseId);
					Intent it = new Intent();
					it.setAction("com.sylefen.manager.dowanloadCourseFinish");
					it.putExtra("courseID", CourseDLUnit.this.courseId);
					context.sendBroadcast(it);
				}
				break;
			}
		}
	}
}
