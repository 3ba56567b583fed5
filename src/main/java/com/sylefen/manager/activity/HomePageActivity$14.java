/*
 * Click handler for ability category 3. It binds cached abilityItems3 together with their count;
 * if that list is empty, it sets abilityId to 3 and loads it, and the Handler binds the result
 * under code 1. It then updates the title and description, gives shortBlock3 the book icon and the
 * other blocks the empty icon, dismisses the popup, shows the module header and installs a
 * get-more listener tied to abilityItems3.
 */
package com.sylefen.manager.activity;

import android.view.View;

import com.sylefen.manager.R;

// 关系深耕
class HomePageActivity$14 implements View.OnClickListener
{

	@Override
	public void onClick(View view)
	{
		if(activity.abilityItems3.size() > 0)
		{
			activity.showAbilityCourseCount(3);
			activity.bindAdapter(activity.abilityItems3);
		}
		else
		{
			// Only this path updates abilityId. A cached display does not reset it from an earlier
			// category.
			activity.abilityId = 3;
			activity.loadAbilityContent(activity.abilityItems3);
		}

		activity.titleLeftButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.home_back));
		activity.titleLeftIcon.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.left_twoicons));
		activity.titleText.setText("关系深耕");
		activity.descriptionText.setText("建立信任，关系递进同盟，建立差异化的客户关系维护，投诉处理及抱怨");

		activity.shortBlock1.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.empty_icon));
		activity.shortBlock2.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.empty_icon));
		activity.shortBlock3.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.book_icon));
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
		HomePageActivity.pullListView.setOnGetMoreListener(new HomePageActivity$14$1(this));
	}

	HomePageActivity$14(final HomePageActivity activity)
	{
		this.activity = activity;
	}

	final HomePageActivity activity;
}
