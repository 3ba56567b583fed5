/*
 * Click handler for ability category 5. Items already in abilityItems5 are bound at once with
 * their count. An empty list sets abilityId to 5 and triggers a load, whose result the Handler
 * binds under code 1. The header is then retitled and shortBlock6 is marked with the book icon.
 * The popup is closed, the module header is shown and a get-more listener for abilityItems5 is
 * installed.
 */
package com.sylefen.manager.activity;

import android.view.View;

import com.sylefen.manager.R;

// 个人修炼
class HomePageActivity$17 implements View.OnClickListener
{

	@Override
	public void onClick(View view)
	{
		if(activity.abilityItems5.size() > 0)
		{
			activity.showAbilityCourseCount(5);
			activity.bindAdapter(activity.abilityItems5);
		}
		else
		{
			// Only this load path writes abilityId. Showing cached items keeps whatever an earlier
			// request set.
			activity.abilityId = 5;
			activity.loadAbilityContent(activity.abilityItems5);
		}

		activity.titleLeftButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.home_back));
		activity.titleLeftIcon.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.left_twoicons));
		activity.titleText.setText("个人修炼");
		activity.descriptionText.setText("影响力提升，魅力修炼，情绪管理，精力管理，自我增值");

		activity.shortBlock1.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.empty_icon));
		activity.shortBlock2.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.empty_icon));
		activity.shortBlock3.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.empty_icon));
		activity.shortBlock4.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.empty_icon));
		activity.shortBlock5.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.empty_icon));
		activity.shortBlock6.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.book_icon));

		// 关闭popup
		activity.actionPopup.dismiss();

		// 重置PullList状态
		activity.showModuleHeader();
		// Called after showModuleHeader, so the list state is already cleared.
		activity.enableTitleLeft();

		// pull list重设监听器
		HomePageActivity.pullListView.setOnGetMoreListener(new HomePageActivity$17$1(this));
	}

	HomePageActivity$17(final HomePageActivity activity)
	{
		this.activity = activity;
	}

	final HomePageActivity activity;
}
