/*
 * Click handler that switches the home list to ability category 2. Cached abilityItems2 are bound
 * at once with their count. If the list is empty, abilityId is set to 2 and a load starts, and the
 * Handler binds the result under code 1. The header text is then changed and shortBlock2 alone
 * gets the book icon. Finally the popup is closed, the module header is shown and a get-more
 * listener paging abilityItems2 replaces the previous one.
 */
package com.sylefen.manager.activity;

import android.view.View;

import com.sylefen.manager.R;

// 销售价值
class HomePageActivity$13 implements View.OnClickListener
{

	@Override
	public void onClick(View view)
	{
		if(activity.abilityItems2.size() > 0)
		{
			activity.showAbilityCourseCount(2);
			activity.bindAdapter(activity.abilityItems2);
		}
		else
		{
			// abilityId is set only when loading. Binding cached items keeps whatever value a
			// previous load or page request left.
			activity.abilityId = 2;
			activity.loadAbilityContent(activity.abilityItems2);
		}

		activity.titleLeftButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.home_back));
		activity.titleLeftIcon.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.left_twoicons));
		activity.titleText.setText("销售价值");
		activity.descriptionText.setText("呈现独特价值，商务谈判，化解异议促单，管理客户期望");

		activity.shortBlock1.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.empty_icon));
		activity.shortBlock2.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.book_icon));
		activity.shortBlock3.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.empty_icon));
		activity.shortBlock4.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.empty_icon));
		activity.shortBlock5.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.empty_icon));
		activity.shortBlock6.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.empty_icon));

		// 关闭popup
		activity.actionPopup.dismiss();

		// 重置PullList状态
		activity.showModuleHeader();
		// Called after showModuleHeader, so the list state is already cleared.
		activity.enableTitleLeft();

		// pull list重设监听器
		HomePageActivity.pullListView.setOnGetMoreListener(new HomePageActivity$13$1(this));
	}

	HomePageActivity$13(final HomePageActivity activity)
	{
		this.activity = activity;
	}

	final HomePageActivity activity;
}
