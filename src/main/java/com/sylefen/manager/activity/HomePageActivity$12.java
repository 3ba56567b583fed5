/*
 * Click handler that switches the home list to ability category 1. If abilityItems1 already holds
 * items, they are bound at once along with their course count. If it is empty, abilityId is set to
 * 1 and a load starts, and the Handler binds the result under code 1. The handler then retitles
 * the header, marks shortBlock1 with the book icon, closes the popup, shows the module header and
 * installs a get-more listener that pages abilityItems1.
 */
package com.sylefen.manager.activity;

import android.view.View;

import com.sylefen.manager.R;

// 发掘商机按钮
class HomePageActivity$12 implements View.OnClickListener
{

	@Override
	public void onClick(View view)
	{
		if(activity.abilityItems1.size() > 0)
		{
			activity.showAbilityCourseCount(1);
			activity.bindAdapter(activity.abilityItems1);
		}
		else
		{
			// abilityId is set only on the load path. The cached path leaves it at whatever value
			// the last load or page request set.
			activity.abilityId = 1;
			activity.loadAbilityContent(activity.abilityItems1);
		}

		activity.titleLeftButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.home_back));
		activity.titleLeftIcon.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.left_twoicons));
		activity.titleText.setText("发掘商机");
		activity.descriptionText.setText("解读市场竞争，锁定目标客户，建立初步联系，引发兴趣及挖掘需求");

		activity.shortBlock1.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.book_icon));
		activity.shortBlock2.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.empty_icon));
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
		HomePageActivity.pullListView.setOnGetMoreListener(new HomePageActivity$12$1(this));
	}

	HomePageActivity$12(final HomePageActivity activity)
	{
		this.activity = activity;
	}

	final HomePageActivity activity;
}
