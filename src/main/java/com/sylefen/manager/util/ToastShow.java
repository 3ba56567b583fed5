/*
 * Shows a short toast, keeping the latest one in a static field.
 */
package com.sylefen.manager.util;

import android.content.Context;
import android.widget.Toast;

public class ToastShow {
	private static Toast toast;

	public static void show(Context context, String text){
		// Each call replaces the stored toast with a new one.
		toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.show();
	}
}
