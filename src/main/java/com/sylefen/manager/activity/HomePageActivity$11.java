/*
 * Receiver that ignores the content of the intent it gets. It saves the home feed cache first,
 * then broadcasts save_weibo_data so that other receivers can store their data.
 */
package com.sylefen.manager.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class HomePageActivity$11 extends BroadcastReceiver
{
	HomePageActivity$11(final HomePageActivity activity)
	{
		this.activity = activity;
	}

	final HomePageActivity activity;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		//更新缓存的内容:首页的
		activity.saveHomeCache();

		//通知保存微博数据
		Intent saveIntent = new Intent("save_weibo_data");
		activity.sendBroadcast(saveIntent);
	}
}
