/*
 * Initializes the CrashHandler singleton with the application context when the application is
 * created.
 */
package com.sylefen.manager.util;

import android.app.Application;

public class CrashApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		CrashHandler.getInstance().init(getApplicationContext());
	}
}
