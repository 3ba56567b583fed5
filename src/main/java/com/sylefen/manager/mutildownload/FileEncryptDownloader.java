/*
 * Runs a resumable download of one URL using DownloadEncryptThread workers. download() first sends
 * a GET only to learn the content length and pick the target file, loads any saved per-worker
 * progress for this URL from FileService, and works out the block size. It then preallocates the
 * file, resets progress whenever the number of saved entries differs from the worker count, saves
 * that starting progress, and starts a worker for each block that is not yet complete. Each worker
 * gets this downloader, the file, the block size, its earlier progress and a 1-based id.
 */
package com.sylefen.manager.mutildownload;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class FileEncryptDownloader extends FileDownloader {


	public FileEncryptDownloader(Context context, Handler handler,String FileUrl, File downloadDir, String tempFileName) {
		super(context, handler, FileUrl,downloadDir, tempFileName, 1);
	}

	/**
	 * 开始下载文件
	 * 
	 * @throws Exception
	 */
	@Override
	public final void download() throws Exception {
		try {
			downloadedSize = 0;
			fileServices = true;
			downloadServer = new FileService(context);
			URL url = new URL(fileUrl);
			if(!downloadDir.exists()) downloadDir.mkdirs();// 如果目录不存在则创建
			// The array length follows threadNum; the block sizes and the progress keys
			// 1..threadNum both depend on it.
			this.threads = new DownloadEncryptThread[threadNum];// 根据下载线程数初始化下载线程池
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// 设置超时间为30秒
			conn.setConnectTimeout(30 * 1000);
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Accept","image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
			conn.setRequestProperty("Accept-Language", "zh-CN");
			conn.setRequestProperty("Referer", fileUrl);
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("User-Agent","Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.connect();
			printResponseHeader(conn);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// 文件大小
				fileSize = conn.getContentLength();
				// getContentLength returns -1 when the server sends no length, so an unknown or
				// zero size aborts the download here.
				if (fileSize <= 0)
					throw new RuntimeException("Unkown file size ");
				// With no rename set, the name comes from the response through getFileName;
				// otherwise the rename plus a .dltmp suffix is used.
				if(this.rename == null || "".equals(this.rename)){
					String filename = getFileName(conn);// 文件名称
					filecache = new File(downloadDir, filename);
				}else{
					filecache = new File(downloadDir, this.rename+".dltmp");
				}
				// 获取进度条
				Map<Integer, Long> logdata = downloadServer.getData(fileUrl);// 读取数据库中的进度条
				Log.i("FileDownloader", "数据库存在的线程下载数据:" + logdata);
				if (logdata.size() > 0) {
					for (Map.Entry<Integer, Long> entry : logdata.entrySet())
						downloadeds.put(entry.getKey(), entry.getValue());
				}
				// 把downloadeds中的数据累加到downloadedSize
				if (downloadeds.size() == this.threads.length) {
					for (int i = 0; i < this.threads.length; i++) {
						downloadedSize += downloadeds.get(i + 1);
					}
					Log.i("FileDownloader", "已经下载的长度" + downloadedSize);
				}
				// 计算分块大小
				if (fileSize % this.threads.length != 0) {
					block = fileSize / this.threads.length + 1;
				} else {
					block = fileSize / this.threads.length;
				}
				// The workers fetch the body, each with a Range; this connection is not read.
				conn.disconnect();
			} else {
				throw new Exception("server no response ");
			}
		} catch (Exception e) {
			// Every failure in this probe, including the size check, is logged and rethrown as one
			// generic exception.
			Log.i("FileDownloader", e.toString());
			throw new Exception("don't connection this url");
		}
		try {
			// Preallocating the full length lets each worker write its own range at its offset in
			// a file that is already its final size.
			RandomAccessFile randOut = new RandomAccessFile(filecache, "rw");
			if (fileSize > 0)
				randOut.setLength(fileSize);
			randOut.close();
			URL urls = new URL(fileUrl);
			if (downloadeds.size() != this.threads.length) {// 如果原先未曾下载或者原先的下载线程数与现在的线程数不一致
				downloadeds.clear();
				for (int i = 0; i < this.threads.length; i++) {
					downloadeds.put(i + 1, 0L);// 初始化每条线程已经下载的数据长度为0
				}
			}
			// Records the starting progress for this URL, before a worker can finish and clear it.
			downloadServer.save(fileUrl, downloadeds);
			for (int i = 0; i < this.threads.length; i++) {// 开启线程进行下载
				long downloadedLength = downloadeds.get(i + 1);
				// A worker starts only if its slot holds less than one block and the total is not
				// yet complete; a finished slot leaves null in threads.
				if (downloadedLength < block && downloadedSize < fileSize) {// 判断线程是否已经完成下载,否则继续下载  
					this.threads[i] = new DownloadEncryptThread(this, urls, filecache, block,downloadeds.get(i + 1), i + 1);
					this.threads[i].start();
				} else {
					threads[i] = null;
				}
			}
		} catch (Exception e) {
			Log.i("FileDownloader", e.toString());
			throw new Exception("file download fail");
		}
	}
}
