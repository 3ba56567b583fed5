/*
 * Click handler for ability category 6. It binds cached abilityItems6 with their count, or sets
 * abilityId to 6 and loads the list when it is empty, with the Handler binding the result under
 * code 1. It then sets the header texts and marks shortBlock5 with the book icon. Last, it
 * dismisses the popup, shows the module header and swaps in a get-more listener that pages
 * abilityItems6.
 */
package com.sylefen.manager.activity;

import android.view.View;

import com.sylefen.manager.R;

// 管理团队
class HomePageActivity$16 implements View.OnClickListener
{

	@Override
	public void onClick(View view)
	{
		if(activity.abilityItems6.size() > 0)
		{
			activity.showAbilityCourseCount(6);
			activity.bindAdapter(activity.abilityItems6);
		}
		else
		{
			// abilityId is assigned only before a fresh load. The cached branch leaves the
			// previous value in place.
			activity.abilityId = 6;
			activity.loadAbilityContent(activity.abilityItems6);
		}

		activity.titleLeftButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.home_back));
		activity.titleLeftIcon.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.left_twoicons));
		activity.titleText.setText("管理团队");
		activity.descriptionText.setText("管理虚拟团队及现实团队，转变管理角色，发展领导力");

		activity.shortBlock1.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.empty_icon));
		activity.shortBlock2.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.empty_icon));
		activity.shortBlock3.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.empty_icon));
		activity.shortBlock4.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.empty_icon));
		activity.shortBlock5.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.book_icon));
		activity.shortBlock6.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.empty_icon));

		// 关闭popup
		activity.actionPopup.dismiss();

		// 重置PullList状态
		activity.showModuleHeader();
		// Called after showModuleHeader, so the list state is already cleared.
		activity.enableTitleLeft();

		// pull list重设监听器
		HomePageActivity.pullListView.setOnGetMoreListener(new HomePageActivity$16$1(this));
	}

	HomePageActivity$16(final HomePageActivity activity)
	{
		this.activity = activity;
	}

	final HomePageActivity activity;
}
