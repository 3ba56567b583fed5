/*
 * Handles a tap on the 知人善任 ability entry. It shows ability module 8 from the cached abilityItems8
 * list, or has that list fetched, then sets the title bar and description and marks the second of
 * eight long blocks. Last, it points the shared pull list's load-more at HomePageActivity$28$1,
 * which reaches the activity and abilityItems8 through this object.
 */
package com.sylefen.manager.activity;

import android.view.View;

import com.sylefen.manager.R;

// 知人善任列表点击
class HomePageActivity$28 implements View.OnClickListener {

    final HomePageActivity activity;

    HomePageActivity$28(HomePageActivity homePageActivity) {
        activity = homePageActivity;
    }

    /**
     * Ability module 8. Unlike the content modules, it does not dismiss moduleDialog or call
     * disableTitleLeft, and it calls enableTitleLeft instead.
     */
    @Override
    public void onClick(View view) {
        // A non-empty list counts as already loaded and is rebound with no request; only an empty
        // list is fetched into.
        if (activity.abilityItems8.size() > 0) {
            activity.showAbilityCourseCount(8);
            activity.bindAdapter(activity.abilityItems8);
        } else {
            // abilityId is set only on the fetch path, because the cache path passes 8 to
            // showAbilityCourseCount directly.
            activity.abilityId = 8;
            activity.loadAbilityContent(activity.abilityItems8);
        }
        activity.titleLeftButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.home_back));
        activity.titleLeftIcon.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.left_twoicons));
        activity.titleText.setText("知人善任");
        activity.descriptionText.setText("慧眼识才，人尽其才，有效授权，情景领导。");
        // Ability ids 7 to 10 map to long blocks 1 to 4, so id 8 puts book_icon on longBlock2 and
        // empty_icon on the other seven.
        activity.longBlock1.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.empty_icon));
        activity.longBlock2.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.book_icon));
        activity.longBlock3.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.empty_icon));
        activity.longBlock4.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.empty_icon));
        activity.longBlock5.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.empty_icon));
        activity.longBlock6.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.empty_icon));
        activity.longBlock7.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.empty_icon));
        activity.longBlock8.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.empty_icon));
        activity.actionPopup.dismiss();
        activity.showModuleHeader();
        activity.enableTitleLeft();
        // pullListView is static, so this replaces the listener set by any earlier module click,
        // and the next pull pages abilityItems8 with abilityId 8.
        HomePageActivity.pullListView.setOnGetMoreListener(new HomePageActivity$28$1(this));
    }
}
