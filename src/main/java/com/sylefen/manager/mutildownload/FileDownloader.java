package com.sylefen.manager.mutildownload;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 断点续传下载: 每条线程的进度经FileService保存, 下次download()从保存的位置继续.
 * The handler gets what=-1 with the percent and what=0 when the file is complete,
 * what=1 when a part fails.
 */
public class FileDownloader {

	protected Context context;
	protected Handler handler;
	protected String fileUrl;
	protected File downloadDir;
	protected String rename;
	protected int threadNum;
	protected DownloadEncryptThread[] threads;
	protected long fileSize = 0;
	protected long block;
	protected long downloadedSize = 0;
	protected Map<Integer, Long> downloadeds = new ConcurrentHashMap<Integer, Long>();
	protected boolean fileServices = false;
	protected FileService downloadServer;
	protected File filecache;
	private volatile boolean running = true;
	private int lastPercent = -1;

	public FileDownloader(Context context, Handler handler, String fileUrl, File downloadDir, String tempFileName, int threadNum) {
		this.context = context;
		this.handler = handler;
		this.fileUrl = fileUrl;
		this.downloadDir = downloadDir;
		this.rename = tempFileName;
		this.threadNum = threadNum;
	}

	public void download() throws Exception {
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	/** A worker goes on only while downloading runs and it is still one of the current threads. */
	boolean isRunning(DownloadEncryptThread thread) {
		return running && threads != null && threads[thread.threadId - 1] == thread;
	}

	long getFileSize() {
		return fileSize;
	}

	/** 累计已下载的长度并报告百分比 */
	synchronized void append(long size) {
		downloadedSize += size;
		int percent = (int) (downloadedSize * 100 / fileSize);
		// 100 is reported by the completion message alone
		if (percent != lastPercent && percent < 100) {
			lastPercent = percent;
			handler.obtainMessage(-1, Integer.valueOf(percent)).sendToTarget();
		}
	}

	/** 更新指定线程最后下载的位置 */
	synchronized void update(int threadId, long pos) {
		downloadeds.put(threadId, pos);
		if (fileServices)
			downloadServer.update(fileUrl, threadId, pos);
	}

	/** A worker has written its whole part: once all parts are written, the file takes its final name. */
	synchronized void finishPart(DownloadEncryptThread thread) {
		if (threads == null || threads[thread.threadId - 1] != thread)
			return;
		threads[thread.threadId - 1] = null;
		for (int i = 0; i < threads.length; i++)
			if (threads[i] != null)
				return;
		String name = filecache.getName();
		if (name.endsWith(".dltmp")) {
			File done = new File(downloadDir, name.substring(0, name.length() - ".dltmp".length()));
			done.delete();
			filecache.renameTo(done);
		}
		if (fileServices)
			downloadServer.delete(fileUrl);
		handler.sendEmptyMessage(0);
	}

	/** A worker failed: the download stops and can be started again from the saved progress. */
	synchronized void failPart(DownloadEncryptThread thread) {
		if (threads != null && threads[thread.threadId - 1] == thread) {
			threads = null;
			handler.sendEmptyMessage(1);
		}
	}

	protected void printResponseHeader(HttpURLConnection http) {
		Map<String, String> header = new LinkedHashMap<String, String>();
		for (int i = 0;; i++) {
			String mine = http.getHeaderField(i);
			if (mine == null)
				break;
			header.put(http.getHeaderFieldKey(i), mine);
		}
		Log.i("FileDownloader", header.toString());
	}

	/** 从响应头或URL取得文件名 */
	protected String getFileName(HttpURLConnection conn) {
		String disposition = conn.getHeaderField("Content-Disposition");
		if (disposition != null && disposition.contains("filename=")) {
			return disposition.substring(disposition.indexOf("filename=") + 9).replace("\"", "").trim();
		}
		String path = conn.getURL().getPath();
		return path.substring(path.lastIndexOf('/') + 1);
	}
}
