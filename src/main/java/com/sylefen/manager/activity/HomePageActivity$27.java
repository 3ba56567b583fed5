/*
 * Handles a tap on the 角色定位 ability entry. It shows ability module 7 from the cached abilityItems7
 * list, or has that list fetched, then sets the title bar and description and marks the first of
 * eight long blocks. Last, it points the shared pull list's load-more at HomePageActivity$27$1,
 * which reaches the activity and abilityItems7 through this object.
 */
package com.sylefen.manager.activity;

import android.view.View;

import com.sylefen.manager.R;

// 角色定位列表点击
class HomePageActivity$27 implements View.OnClickListener {

    final HomePageActivity activity;

    HomePageActivity$27(HomePageActivity homePageActivity) {
        activity = homePageActivity;
    }

    /**
     * Ability module 7. Unlike the content modules, it does not dismiss moduleDialog or call
     * disableTitleLeft, and it calls enableTitleLeft instead.
     */
    @Override
    public void onClick(View view) {
        // A non-empty list counts as already loaded and is rebound with no request; only an empty
        // list is fetched into.
        if (activity.abilityItems7.size() > 0) {
            activity.showAbilityCourseCount(7);
            activity.bindAdapter(activity.abilityItems7);
        } else {
            // abilityId is set only on the fetch path, because the cache path passes 7 to
            // showAbilityCourseCount directly.
            activity.abilityId = 7;
            activity.loadAbilityContent(activity.abilityItems7);
        }
        activity.titleLeftButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.home_back));
        activity.titleLeftIcon.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.left_twoicons));
        activity.titleText.setText("角色定位");
        activity.descriptionText.setText("明晰转型挑战，坚定工作理念，加快角色转变。");
        // Ability ids 7 to 10 map to long blocks 1 to 4, so id 7 puts book_icon on longBlock1 and
        // empty_icon on the other seven.
        activity.longBlock1.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.book_icon));
        activity.longBlock2.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.empty_icon));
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
        // and the next pull pages abilityItems7 with abilityId 7.
        HomePageActivity.pullListView.setOnGetMoreListener(new HomePageActivity$27$1(this));
    }
}
