/*
 * Handles a tap on the 漫画秀 entry. It shows module "1" from the cached moduleItems6 list, or has
 * that list loaded. It then switches the title bar, description and six bottom blocks to this
 * module, and points the shared pull list's load-more at HomePageActivity$25$1.
 */
package com.sylefen.manager.activity;

import android.view.View;

import com.sylefen.manager.R;

// 漫画秀列表点击
class HomePageActivity$25 implements View.OnClickListener {

    final HomePageActivity activity;

    HomePageActivity$25(HomePageActivity homePageActivity) {
        activity = homePageActivity;
    }

    @Override
    public void onClick(View view) {
        activity.moduleDialog.dismiss();
        // A non-empty list counts as already loaded, so it is rebound without a request; only an
        // empty list goes to loadModuleCourses with the same list to fill.
        if (activity.moduleItems6.size() > 0) {
            activity.showModuleCourseCount("1");
            activity.bindAdapter(activity.moduleItems6);
        } else {
            activity.loadModuleCourses("1", activity.moduleItems6);
        }
        activity.titleLeftButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.home_back));
        activity.titleLeftIcon.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.left_twoicons));
        activity.titleText.setText("漫画秀");
        activity.descriptionText.setText("耐人寻味的漫画。映射职场百态，忍俊不禁。");
        activity.bottomBlock1.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.empty_icon));
        activity.bottomBlock2.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.empty_icon));
        activity.bottomBlock3.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.empty_icon));
        activity.bottomBlock4.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.empty_icon));
        activity.bottomBlock5.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.empty_icon));
        // Exactly one of the six bottom blocks gets book_icon; for this module it is block 6, the
        // last, and the other five are set to empty_icon.
        activity.bottomBlock6.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.book_icon));
        activity.actionPopup.dismiss();
        activity.showModuleHeader();
        activity.disableTitleLeft();
        // pullListView is static, so this replaces the load-more listener left by whichever module
        // was clicked last.
        HomePageActivity.pullListView.setOnGetMoreListener(new HomePageActivity$25$1(this));
    }
}
