/*
 * Handles a tap on the 高效团队 ability entry. It shows ability module 10 from the cached
 * abilityItems10 list, or has that list fetched, then sets the title bar and description and marks
 * the fourth of eight long blocks. Last, it points the shared pull list's load-more at
 * HomePageActivity$30$1, which reaches the activity and abilityItems10 through this object.
 */
package com.sylefen.manager.activity;

import android.view.View;

import com.sylefen.manager.R;

// 高效团队列表点击
class HomePageActivity$30 implements View.OnClickListener {

    final HomePageActivity activity;

    HomePageActivity$30(HomePageActivity homePageActivity) {
        activity = homePageActivity;
    }

    /**
     * Ability module 10. Unlike the content modules, it does not dismiss moduleDialog or call
     * disableTitleLeft, and it calls enableTitleLeft instead.
     */
    @Override
    public void onClick(View view) {
        // A non-empty list counts as already loaded and is rebound with no request; only an empty
        // list is fetched into.
        if (activity.abilityItems10.size() > 0) {
            activity.showAbilityCourseCount(10);
            activity.bindAdapter(activity.abilityItems10);
        } else {
            // abilityId is set only on the fetch path, because the cache path passes 10 to
            // showAbilityCourseCount directly.
            activity.abilityId = 10;
            activity.loadAbilityContent(activity.abilityItems10);
        }
        activity.titleLeftButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.home_back));
        activity.titleLeftIcon.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.left_twoicons));
        activity.titleText.setText("高效团队");
        activity.descriptionText.setText("组建多元团队，营造团队氛围，建立团队规范，化解团队冲突。");
        activity.longBlock1.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.empty_icon));
        activity.longBlock2.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.empty_icon));
        activity.longBlock3.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.empty_icon));
        // Ability ids 7 to 10 map to long blocks 1 to 4, so id 10 puts book_icon on longBlock4 and
        // empty_icon on the other seven.
        activity.longBlock4.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.book_icon));
        activity.longBlock5.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.empty_icon));
        activity.longBlock6.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.empty_icon));
        activity.longBlock7.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.empty_icon));
        activity.longBlock8.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.empty_icon));
        activity.actionPopup.dismiss();
        activity.showModuleHeader();
        activity.enableTitleLeft();
        // pullListView is static, so this replaces the listener set by any earlier module click,
        // and the next pull pages abilityItems10 with abilityId 10.
        HomePageActivity.pullListView.setOnGetMoreListener(new HomePageActivity$30$1(this));
    }
}
