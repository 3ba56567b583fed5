package com.sylefen.manager.activity;

import android.view.View;

import com.sylefen.manager.R;

/**
 * Click handler for module "10". It closes moduleDialog, shows moduleItems6, restyles the title and
 * the bottom blocks, and moves paging onto this list.
 */
class HomePageActivity$42 implements View.OnClickListener {
    final HomePageActivity activity;

    HomePageActivity$42(final HomePageActivity homePageActivity) {
        this.activity = homePageActivity;
    }
    
    @Override
    public void onClick(final View v) {
        this.activity.moduleDialog.dismiss();
        // A non-empty moduleItems6 is rebound without fetching again. An empty one is filled by
        // loadModuleCourses with module "10".
        if (this.activity.moduleItems6.size() > 0) {
            this.activity.showModuleCourseCount("10");
            this.activity.bindAdapter(this.activity.moduleItems6);
        }
        else {
            this.activity.loadModuleCourses("10", this.activity.moduleItems6);
        }
        this.activity.titleLeftButton.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.home_back));
        this.activity.titleLeftIcon.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.left_twoicons));
        this.activity.titleText.setText("漫画秀");
        this.activity.descriptionText.setText("耐人寻味的漫画。映射职场百态，忍俊不禁。");
        // Exactly one bottom block, bottomBlock6 here, gets drawable book_icon; the other five
        // get empty_icon.
        this.activity.bottomBlock1.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.empty_icon));
        this.activity.bottomBlock2.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.empty_icon));
        this.activity.bottomBlock3.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.empty_icon));
        this.activity.bottomBlock4.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.empty_icon));
        this.activity.bottomBlock5.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.empty_icon));
        this.activity.bottomBlock6.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.book_icon));
        this.activity.actionPopup.dismiss();
        this.activity.showModuleHeader();
        // Module handlers call disableTitleLeft at the point where ability handlers call
        // enableTitleLeft.
        this.activity.disableTitleLeft();
        // This replaces the shared pullListView's load-more listener, so paging follows moduleItems6
        // until swapped.
        HomePageActivity.pullListView.setOnGetMoreListener(new HomePageActivity$42$1(this));
    }
}
