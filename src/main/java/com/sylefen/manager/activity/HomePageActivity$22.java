/*
 * Handles a tap on the 公开课 entry. It shows module "8" from the cached moduleItems3 list, or has
 * that list loaded. It then switches the title bar, description and six bottom blocks to this
 * module, and points the shared pull list's load-more at HomePageActivity$22$1.
 */
package com.sylefen.manager.activity;

import android.view.View;

import com.sylefen.manager.R;

// 公开课列表点击
class HomePageActivity$22 implements View.OnClickListener {

    final HomePageActivity activity;

    HomePageActivity$22(HomePageActivity homePageActivity) {
        activity = homePageActivity;
    }

    @Override
    public void onClick(View view) {
        activity.moduleDialog.dismiss();
        // A non-empty list counts as already loaded, so it is rebound without a request; only an
        // empty list goes to loadModuleCourses with the same list to fill.
        if (activity.moduleItems3.size() > 0) {
            activity.showModuleCourseCount("8");
            activity.bindAdapter(activity.moduleItems3);
        } else {
            activity.loadModuleCourses("8", activity.moduleItems3);
        }
        activity.titleLeftButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.home_back));
        activity.titleLeftIcon.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.left_twoicons));
        activity.titleText.setText("公开课");
        activity.descriptionText.setText("碎片化的课件，浓缩的都是精华。不惟全，不惟上，只惟实。");
        activity.bottomBlock1.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.empty_icon));
        activity.bottomBlock2.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.empty_icon));
        // Exactly one of the six bottom blocks gets book_icon; for this module it is block 3, and
        // the other five are set to empty_icon.
        activity.bottomBlock3.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.book_icon));
        activity.bottomBlock4.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.empty_icon));
        activity.bottomBlock5.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.empty_icon));
        activity.bottomBlock6.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.empty_icon));
        activity.actionPopup.dismiss();
        activity.showModuleHeader();
        activity.disableTitleLeft();
        // pullListView is static, so this replaces the load-more listener left by whichever module
        // was clicked last.
        HomePageActivity.pullListView.setOnGetMoreListener(new HomePageActivity$22$1(this));
    }
}
