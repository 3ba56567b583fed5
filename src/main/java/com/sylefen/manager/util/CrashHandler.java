/*
 * After init registers it as the default handler, an uncaught exception is written to a
 * timestamped log under scho/crash on external storage and the process is killed.
 */
package com.sylefen.manager.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * 全局异常处理：把异常写到外部存储的文件里，然后结束进程
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler instance = new CrashHandler();

	private Context context;

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			File dir = new File(Environment.getExternalStorageDirectory(), "scho/crash");
			dir.mkdirs();
			PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, "crash-"
					+ System.currentTimeMillis() + ".log")));
			// The log starts with the package and thread name.
			writer.println(context.getPackageName() + " " + thread.getName());
			ex.printStackTrace(writer);
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached even when the log could not be written, so the process always ends.
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(1);
	}
}
