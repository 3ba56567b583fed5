/*
 * Handles a tap on the 管理绩效 ability entry. It shows ability module 9 from the cached abilityItems9
 * list, or has that list fetched, then sets the title bar and description and marks the third of
 * eight long blocks. Last, it points the shared pull list's load-more at HomePageActivity$29$1,
 * which reaches the activity and abilityItems9 through this object.
 */
package com.sylefen.manager.activity;

import android.view.View;

import com.sylefen.manager.R;

// 管理绩效点击
class HomePageActivity$29 implements View.OnClickListener {

    final HomePageActivity activity;

    HomePageActivity$29(HomePageActivity homePageActivity) {
        activity = homePageActivity;
    }

    /**
     * Ability module 9. Unlike the content modules, it does not dismiss moduleDialog or call
     * disableTitleLeft, and it calls enableTitleLeft instead.
     */
    @Override
    public void onClick(View view) {
        // A non-empty list counts as already loaded and is rebound with no request; only an empty
        // list is fetched into.
        if (activity.abilityItems9.size() > 0) {
            activity.showAbilityCourseCount(9);
            activity.bindAdapter(activity.abilityItems9);
        } else {
            // abilityId is set only on the fetch path, because the cache path passes 9 to
            // showAbilityCourseCount directly.
            activity.abilityId = 9;
            activity.loadAbilityContent(activity.abilityItems9);
        }
        activity.titleLeftButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.home_back));
        activity.titleLeftIcon.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.left_twoicons));
        activity.titleText.setText("管理绩效");
        activity.descriptionText.setText("目标设定，任务委派，辅导反馈，绩效评估。");
        // Ability ids 7 to 10 map to long blocks 1 to 4, so id 9 puts book_icon on longBlock3 and
        // empty_icon on the other seven.
        activity.longBlock1.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.empty_icon));
        activity.longBlock2.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.empty_icon));
        activity.longBlock3.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.book_icon));
        activity.longBlock4.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.empty_icon));
        activity.longBlock5.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.empty_icon));
        activity.longBlock6.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.empty_icon));
        activity.longBlock7.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.empty_icon));
        activity.longBlock8.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.empty_icon));
        activity.actionPopup.dismiss();
        activity.showModuleHeader();
        activity.enableTitleLeft();
        // pullListView is static, so this replaces the listener set by any earlier module click,
        // and the next pull pages abilityItems9 with abilityId 9.
        HomePageActivity.pullListView.setOnGetMoreListener(new HomePageActivity$29$1(this));
    }
}
