/*
 * Keeps one CourseDLUnit per module_content_ID in a lazily built singleton, along with a list of
 * ids, and sends add, start, pause and status calls to the matching unit. Only the first context
 * passed to getInstance is kept. Units remove themselves once both of their files finish.
 */
package com.sylefen.manager.util;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseDownloader {

	private Map unitsByCourse = new HashMap();
	private List courseIds = new ArrayList();
	private Context context;
	private static CourseDownloader instance;
	
	private CourseDownloader(Context context) {
		this.context = context;
	}
	
	public static CourseDownloader getInstance(Context context) {
		if (instance == null) {
			instance = new CourseDownloader(context);
		}
		return instance;
	}
	
	/**
	 * A registered id returns 2 without a database lookup. Otherwise the unit's startDownload
	 * result is returned, and the unit is kept unless that result is 1.
	 */
	public final int addDownload(Map map) { //return 1表示已下载完毕 0表示第一次下载 2表示断点续传
		String tid = (String) map.get("module_content_ID");
		if (unitsByCourse.containsKey(tid)) {
			ToastShow.show(context, "此课程正在下载！");
			return 2;
		}
		CourseDLUnit unit = new CourseDLUnit(context,tid);
		int res = unit.startDownload(map);
		if (res != 1) {
			unitsByCourse.put(tid, unit);
			courseIds.add(tid);
		}
		return res;
	}
	
	public final List getCourseIds() {
		return courseIds;
	}
	
	public final void remove(String id) {
		unitsByCourse.remove(id);
		courseIds.remove(id);
	}
	
	public final void setView(String id, View ui) {
		if (unitsByCourse.containsKey(id)) {
			CourseDLUnit unit = (CourseDLUnit)unitsByCourse.get(id);
			unit.setProgressView(ui);
		}
	}
	
	/**
	 * An unregistered id is rebuilt from its stored row and kept only when queryDownloadState
	 * returns 2.
	 */
	public final void start(String id, TextView ui) {
		if (unitsByCourse.containsKey(id)) {
			CourseDLUnit unit = (CourseDLUnit)unitsByCourse.get(id);
			unit.setProgressView(ui);
			unit.resume();
		} else {
			CourseDLUnit unit = new CourseDLUnit(context, id);
			int state = unit.queryDownloadState(id);
			if (state == 0) {
				ToastShow.show(context, "下载错误！");
			} else if (state == 2) {
				unitsByCourse.put(id, unit);
				setView(id,ui);
			}
		}
		courseIds.add(id);
	}
	
	/**
	 * The unit stays in the map so that start can resume it.
	 */
	public final void pause(String id) {
		if (unitsByCourse.containsKey(id)) {
			CourseDLUnit unit = (CourseDLUnit)unitsByCourse.get(id);
			unit.pause();
			courseIds.remove(id);
		}
	}
	
	public final boolean isRunning(String id) {
		if (unitsByCourse.containsKey(id)) {
			CourseDLUnit unit = (CourseDLUnit)unitsByCourse.get(id);
			return unit.isRunning();
		} else return false;
	}
}
