/*
 * Holds a static list of activities that callers add and remove, and exits the app by killing its
 * own process without finishing those activities.
 */
package com.sylefen.manager.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于activity的退出
 */
public class ActivityStackControlUtil {    

	private static List activityStack = new ArrayList();    
	
	public static void addActivity(Activity activity){
		activityStack.add(activity);
	}
	
	public static void removeActivity(Activity activity){
		activityStack.remove(activity);
	}
	
	public static void exitApp(){
		//杀死用户进程
		android.os.Process.killProcess(android.os.Process.myPid());
	} 
}
