/*
 * Handles a tap on the 悦读慧 entry. It shows module "2" from the cached moduleItems2 list, or has
 * that list loaded. It then switches the title bar, description and six bottom blocks to this
 * module, and points the shared pull list's load-more at a listener for this module.
 */
package com.sylefen.manager.activity;

import android.view.View;

import com.sylefen.manager.R;

// 悦读慧列表点击
class HomePageActivity$21 implements View.OnClickListener {

    final HomePageActivity activity;

    HomePageActivity$21(HomePageActivity homePageActivity) {
        activity = homePageActivity;
    }

    @Override
    public void onClick(View view) {
        activity.moduleDialog.dismiss();
        // A non-empty list counts as already loaded, so it is rebound without a request; only an
        // empty list goes to loadModuleCourses with the same list to fill.
        if (activity.moduleItems2.size() > 0) {
            activity.showModuleCourseCount("2");
            activity.bindAdapter(activity.moduleItems2);
        } else {
            activity.loadModuleCourses("2", activity.moduleItems2);
        }
        activity.titleLeftButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.home_back));
        activity.titleLeftIcon.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.left_twoicons));
        activity.titleText.setText("悦读慧");
        activity.descriptionText.setText("让专家为你甄选好书，让朋友陪你读薄这本书。");
        // Exactly one of the six bottom blocks gets book_icon; for id "2" it is block 2, and the
        // other five are set to empty_icon.
        activity.bottomBlock1.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.empty_icon));
        activity.bottomBlock2.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.book_icon));
        activity.bottomBlock3.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.empty_icon));
        activity.bottomBlock4.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.empty_icon));
        activity.bottomBlock5.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.empty_icon));
        activity.bottomBlock6.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.empty_icon));
        activity.actionPopup.dismiss();
        activity.showModuleHeader();
        activity.disableTitleLeft();
        // pullListView is static, so this replaces the load-more listener left by whichever module
        // was clicked last.
        HomePageActivity.pullListView.setOnGetMoreListener(new HomePageActivity$21$1(this));
    }
}
