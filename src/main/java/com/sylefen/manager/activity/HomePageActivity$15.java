/*
 * Click handler for ability category 4. If abilityItems4 has items they are shown immediately with
 * their count; otherwise abilityId becomes 4 and a load is started, and the Handler binds the
 * result under code 1. After that the header is retitled, shortBlock4 is marked with the book
 * icon, the popup closes, the module header is shown and pullListView gets a get-more listener
 * that pages abilityItems4.
 */
package com.sylefen.manager.activity;

import android.view.View;

import com.sylefen.manager.R;

// 资源整合
class HomePageActivity$15 implements View.OnClickListener
{

	@Override
	public void onClick(View view)
	{
		if(activity.abilityItems4.size() > 0)
		{
			activity.showAbilityCourseCount(4);
			activity.bindAdapter(activity.abilityItems4);
		}
		else
		{
			// abilityId changes only here; showing cached items keeps the value left by a previous
			// load.
			activity.abilityId = 4;
			activity.loadAbilityContent(activity.abilityItems4);
		}

		activity.titleLeftButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.home_back));
		activity.titleLeftIcon.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.left_twoicons));
		activity.titleText.setText("资源整合");
		activity.descriptionText.setText("整合、协调内外资源，平衡稀缺资源与客户需求的矛盾");

		activity.shortBlock1.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.empty_icon));
		activity.shortBlock2.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.empty_icon));
		activity.shortBlock3.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.empty_icon));
		activity.shortBlock4.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.book_icon));
		activity.shortBlock5.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.empty_icon));
		activity.shortBlock6.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.empty_icon));

		// 关闭popup
		activity.actionPopup.dismiss();

		// 重置PullList状态
		activity.showModuleHeader();
		// Called after showModuleHeader, so the list state is already cleared.
		activity.enableTitleLeft();

		// pull list重设监听器
		HomePageActivity.pullListView.setOnGetMoreListener(new HomePageActivity$15$1(this));
	}

	HomePageActivity$15(final HomePageActivity activity)
	{
		this.activity = activity;
	}

	final HomePageActivity activity;
}
