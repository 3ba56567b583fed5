/*
 * Tells whether the device has a connected active network, and check also shows a toast when it
 * has none.
 */
package com.sylefen.manager.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckNetwork {
	private Context context;

	public CheckNetwork(Context context) {
		this.context = context;
	}

	/** 是否有网络连接 */
	public boolean isConnected() {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No connectivity service or no active network both count as not connected.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** As isConnected, and tells the user when there is no network. */
	public boolean check() {
		boolean connected = isConnected();
		if (!connected) {
			ToastShow.show(context, "网络连接不可用！");
		}
		return connected;
	}
}
