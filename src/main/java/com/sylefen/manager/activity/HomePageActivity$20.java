/*
 * Click handler for module "9". It dismisses the moduleDialog, shows or loads moduleItems1,
 * retitles the header, marks bottomBlock1 with the book icon, closes the popup, shows the module
 * header and installs a get-more listener for moduleItems1. Unlike the ability handlers, it marks
 * the bottom block row, leaves abilityId untouched and disables the left title control instead of
 * enabling it.
 */
package com.sylefen.manager.activity;

import android.view.View;

import com.sylefen.manager.R;

// 百宝箱
class HomePageActivity$20 implements View.OnClickListener
{

	@Override
	public void onClick(View view)
	{
		activity.moduleDialog.dismiss();

		// Cached items are shown at once. An empty list loads module "9", whose results bind
		// moduleItems1 via handler case 9.
		if(activity.moduleItems1.size() > 0)
		{
			// The count call and the load call both take the module id as the same string "9".
			activity.showModuleCourseCount("9");
			activity.bindAdapter(activity.moduleItems1);
		}
		else
		{
			activity.loadModuleCourses("9", activity.moduleItems1);
		}

		activity.titleLeftButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.home_back));
		activity.titleLeftIcon.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.left_twoicons));
		activity.titleText.setText("百宝箱");
		activity.descriptionText.setText("资讯数据、实战技巧、实操工具、实用tips。");

		activity.bottomBlock1.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.book_icon));
		activity.bottomBlock2.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.empty_icon));
		activity.bottomBlock3.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.empty_icon));
		activity.bottomBlock4.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.empty_icon));
		activity.bottomBlock5.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.empty_icon));
		activity.bottomBlock6.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.empty_icon));

		// 关闭popup
		activity.actionPopup.dismiss();

		// 重置PullList状态
		activity.showModuleHeader();
		// Because this runs after showModuleHeader, the left title control stays disabled for this
		// module view.
		activity.disableTitleLeft();

		// pull list重设监听器
		HomePageActivity.pullListView.setOnGetMoreListener(new HomePageActivity$20$1(this));

	}

	HomePageActivity$20(final HomePageActivity activity)
	{
		this.activity = activity;
	}

	final HomePageActivity activity;
}
