/*
 * Handler that turns load results posted under what codes 1 to 6 into changes to the home
 * activity's list, toasts, progress dialog and course-count label. Code 1 binds either the full
 * home feed or one of fourteen ability lists chosen by msg.obj, and code 2 merges newly fetched
 * items into the feed. Code 3 binds a module list, and codes 4 to 6 handle paging and the count
 * text. Every message, whether or not its code is known, ends with onGetMoreComplete on the shared
 * static pullListView.
 */
package com.sylefen.manager.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.sylefen.manager.util.CheckNewMsg;
import com.sylefen.manager.util.PlayNoticeMusic;
import com.sylefen.manager.util.ToastShow;

class HomePageActivity$1 extends Handler
{
	HomePageActivity$1(final HomePageActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * Activity whose lists, views and helpers every branch reads and writes; it is set once in the
	 * constructor.
	 */
	final HomePageActivity activity;

	@Override
	public void handleMessage(android.os.Message msg)
	{
		if(msg.what == 1)// 内容在首页的显示更新
		{
			// A msg.obj of "all_content" means a full feed refresh. Any other value is parsed as
			// an ability number, and a non-numeric string makes Integer.valueOf throw
			// NumberFormatException.
			if(msg.obj.equals("all_content"))
			{
				// An empty homeItems counts as a failed refresh: the old adapter stays bound and
				// only the refresh spinner is stopped.
				if(activity.homeItems.size() > 0)
				{
					activity.bindAdapter(activity.homeItems);
					HomePageActivity.pullListView.onRefreshComplete();
					ToastShow.show(activity, "已更新!");

					// 判断小喇叭播放
					if(activity.refreshing)
					{
						// The notice sound plays only for a refresh that set refreshing, and
						// resetRefreshing runs straight after it.
						new PlayNoticeMusic(activity.activityContext).play();
						activity.resetRefreshing();
					}

					activity.markNewCourseRead();

					// 缓存当前的首页数据
					activity.saveHomeCache();
				}
				else
				{
					ToastShow.show(activity, "更新失败!");
					HomePageActivity.pullListView.onRefreshComplete();
				}
			}
			else
			{
				// Ability numbers outside 1 to 14 bind nothing, but the progress dialog below is
				// still dismissed.
				switch(Integer.valueOf(msg.obj.toString()).intValue())
				{
				case 1:activity.bindAdapter(activity.abilityItems1);break;
				case 2:activity.bindAdapter(activity.abilityItems2);break;
				case 3:activity.bindAdapter(activity.abilityItems3);break;
				case 4:activity.bindAdapter(activity.abilityItems4);break;
				case 5:activity.bindAdapter(activity.abilityItems5);break;
				case 6:activity.bindAdapter(activity.abilityItems6);break;
				case 7:activity.bindAdapter(activity.abilityItems7);break;
				case 8:activity.bindAdapter(activity.abilityItems8);break;
				case 9:activity.bindAdapter(activity.abilityItems9);break;
				case 10:activity.bindAdapter(activity.abilityItems10);break;
				case 11:activity.bindAdapter(activity.abilityItems11);break;
				case 12:activity.bindAdapter(activity.abilityItems12);break;
				case 13:activity.bindAdapter(activity.abilityItems13);break;
				case 14:activity.bindAdapter(activity.abilityItems14);break;
				}
			}

			activity.progressDialog.dismiss();
		}

		else if(msg.what == 2)// 首页最新内容的更新
		{
			if(msg.obj.equals("add_new_content"))
			{
				if(activity.newItems.size() > 0)
				{
					// With 10 or more new items the feed is replaced; with fewer they go in front
					// of it. For example, 3 new onto 20 cached gives 23 rows, and 12 new gives 12.
					if(activity.newItems.size() >= 10)
					{
						activity.homeItems.clear();
					}
					activity.homeItems.addAll(0, activity.newItems);
					activity.saveHomeCache();
				}

				// The count is shown even when it is 0. In that case homeItems and the cache are
				// left as they were.
				int newNum = activity.newItems.size();
				ToastShow.show(activity, "已更新了最新的" + Integer.toString(newNum) + "条内容");
				activity.notifyAdapterChanged();
				HomePageActivity.pullListView.onRefreshComplete();

				// 广播清空未读数目
				Intent intent = new Intent();
				// Reset before broadcasting so receivers of com.sylefen.manager.newCourse see 0.
				CheckNewMsg.newCourseCount = 0;
				intent.setAction("com.sylefen.manager.newCourse");
				activity.sendBroadcast(intent);
			}
			else
			{
				// Any other obj only refreshes the adapter, with no toast, spinner reset or
				// broadcast.
				activity.notifyAdapterChanged();
			}
		}

		else if(msg.what == 3) //  分组内容的加载完成
		{
			// Module numbers 1-9 and 10-18 share six lists in pairs, e.g. 1 and 10 both bind
			// moduleItems6. Unlisted numbers bind nothing.
			switch(Integer.valueOf(msg.obj.toString()).intValue())
			{
			case 1: activity.bindAdapter(activity.moduleItems6);break;
			case 2: activity.bindAdapter(activity.moduleItems2);break;
			case 4: activity.bindAdapter(activity.moduleItems4);break;
			case 7: activity.bindAdapter(activity.moduleItems5);break;
			case 8: activity.bindAdapter(activity.moduleItems3);break;
			case 9: activity.bindAdapter(activity.moduleItems1);break;

			case 10: activity.bindAdapter(activity.moduleItems6);break;
			case 11: activity.bindAdapter(activity.moduleItems2);break;
			case 15: activity.bindAdapter(activity.moduleItems4);break;
			case 16: activity.bindAdapter(activity.moduleItems5);break;
			case 17: activity.bindAdapter(activity.moduleItems3);break;
			case 18: activity.bindAdapter(activity.moduleItems1);break;
			}

			// The dialog is dismissed even when the module number matched no case.
			activity.progressDialog.dismiss();
		}
		else if(msg.what == 4)//  分组内容的加载更多
		{
			activity.notifyAdapterChanged();
		}
		else if(msg.what == 5)//  无更多内容
		{
			ToastShow.show(activity, "已没有更多内容！");
		}

		else if(msg.what == 6)//  更新课程的总数
		{
			// msg.obj must be a String here; any other type makes the cast throw
			// ClassCastException.
			activity.courseCountText.setText((String)msg.obj);
		}

		HomePageActivity.pullListView.onGetMoreComplete();
	};
}
