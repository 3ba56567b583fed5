/*
 * Fetches one byte range of a file with an HTTP Range request, DES-encrypts it and writes the
 * ciphertext at the range's offset in the shared save file. Progress goes to FileDownloader
 * through update and append, and the part ends with finishPart or failPart. The loop stops early
 * once isRunning no longer accepts this thread.
 */
package com.sylefen.manager.mutildownload;

import android.util.Log;

import com.sylefen.manager.util.Base64Utils;
import com.sylefen.manager.util.DESUtils;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.crypto.Cipher;

/**
 * 下载一段数据并以DES加密写入文件. DES/ECB works on 8-byte blocks, so the ciphertext of the
 * bytes read so far sits at the same offset as the plain bytes; only whole blocks are counted
 * as downloaded, and a resume starts at such a block boundary.
 */
public class DownloadEncryptThread extends Thread {

	/** The seed ShowImageActivity decrypts with */
	static final String KEY_SEED = "YOUR_DES_KEY";

	private FileDownloader downloader;
	private URL downUrl;
	private File saveFile;
	private long block;
	/**
	 * Bytes of this part already written, counted from the part's start; a resume adds it to the
	 * start offset.
	 */
	private long downLength;
	final int threadId;

	public DownloadEncryptThread(FileDownloader downloader, URL downUrl, File saveFile, long block, Long downLength, int threadId) {
		this.downloader = downloader;
		this.downUrl = downUrl;
		this.saveFile = saveFile;
		this.block = block;
		this.downLength = downLength;
		this.threadId = threadId;
	}

	@Override
	public void run() {
		try {
			// Example: block 1000, threadId 2 and downLength 200 give startPos 1200 and, with a
			// file of at least 2000 bytes, endPos 1999.
			long startPos = block * (threadId - 1) + downLength;
			long endPos = Math.min(block * threadId, downloader.getFileSize()) - 1;
			HttpURLConnection http = (HttpURLConnection) downUrl.openConnection();
			http.setConnectTimeout(30 * 1000);
			http.setRequestMethod("GET");
			http.setRequestProperty("Referer", downUrl.toString());
			http.setRequestProperty("Charset", "UTF-8");
			http.setRequestProperty("Range", "bytes=" + startPos + "-" + endPos);
			http.setRequestProperty("Connection", "Keep-Alive");
			// A server that ignores Range answers 200 with the whole file, which would land at the
			// wrong offset, so anything but 206 fails the part.
			if (http.getResponseCode() != HttpURLConnection.HTTP_PARTIAL)
				throw new RuntimeException("no range response " + http.getResponseCode());
			InputStream inStream = http.getInputStream();
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.ENCRYPT_MODE, DESUtils.buildDesKey(Base64Utils.decode(DESUtils.generateKey(KEY_SEED))));
			RandomAccessFile threadfile = new RandomAccessFile(saveFile, "rw");
			threadfile.seek(startPos);
			byte[] buffer = new byte[8192];
			int offset;
			long readPos = startPos;
			boolean complete = false;
			while (downloader.isRunning(this)) {
				offset = inStream.read(buffer);
				if (offset == -1) {
					// A stream that ends before endPos fails the part instead of finishing it.
					if (readPos <= endPos)
						throw new java.io.IOException("stream ended at " + readPos);
					complete = true;
					break;
				}
				readPos += offset;
				// update holds back an incomplete block, so out is empty or whole blocks, and
				// downLength counts only ciphertext actually written.
				byte[] out = cipher.update(buffer, 0, offset);
				if (out != null && out.length > 0) {
					threadfile.write(out);
					downLength += out.length;
					downloader.update(threadId, downLength);
					downloader.append(out.length);
				}
			}
			if (complete) {
				// the last part ends the file: its final block carries the padding
				threadfile.write(cipher.doFinal());
			}
			threadfile.close();
			inStream.close();
			http.disconnect();
			if (complete)
				downloader.finishPart(this);
		} catch (Exception e) {
			Log.i("DownloadEncryptThread", "Thread " + threadId + ":" + e);
			downloader.failPart(this);
		}
	}
}
