package com.sylefen.manager.activity;

import android.view.View;

import com.sylefen.manager.R;

/**
 * Click handler for module "15". It closes moduleDialog, shows moduleItems4, restyles the title and
 * the bottom blocks, and moves paging onto this list.
 */
class HomePageActivity$40 implements View.OnClickListener {
    final HomePageActivity activity;

    HomePageActivity$40(final HomePageActivity homePageActivity) {
        this.activity = homePageActivity;
    }
    
    @Override
    public void onClick(final View v) {
        this.activity.moduleDialog.dismiss();
        // A non-empty moduleItems4 is rebound without fetching again. An empty one is filled by
        // loadModuleCourses with module "15".
        if (this.activity.moduleItems4.size() > 0) {
            this.activity.showModuleCourseCount("15");
            this.activity.bindAdapter(this.activity.moduleItems4);
        }
        else {
            this.activity.loadModuleCourses("15", this.activity.moduleItems4);
        }
        this.activity.titleLeftButton.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.home_back));
        this.activity.titleLeftIcon.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.left_twoicons));
        this.activity.titleText.setText("故事汇");
        this.activity.descriptionText.setText("\u4e13\u9898\u5206\u6790\u3001\u4ee5\u53f2\u4e3a\u955c\u3002\u590d\u76d8\u7ecf\u5178\u6848\u4f8b\uff0c\u54c1\u5473\u7cbe\u5f69\u8bdd\u9898\u3002");
        // Exactly one bottom block, bottomBlock4 here, gets drawable book_icon; the other five
        // get empty_icon.
        this.activity.bottomBlock1.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.empty_icon));
        this.activity.bottomBlock2.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.empty_icon));
        this.activity.bottomBlock3.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.empty_icon));
        this.activity.bottomBlock4.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.book_icon));
        this.activity.bottomBlock5.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.empty_icon));
        this.activity.bottomBlock6.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.empty_icon));
        this.activity.actionPopup.dismiss();
        this.activity.showModuleHeader();
        // Module handlers call disableTitleLeft at the point where ability handlers call
        // enableTitleLeft.
        this.activity.disableTitleLeft();
        // This replaces the shared pullListView's load-more listener, so paging follows moduleItems4
        // until another handler swaps it.
        HomePageActivity.pullListView.setOnGetMoreListener(new HomePageActivity$40$1(this));
    }
}
