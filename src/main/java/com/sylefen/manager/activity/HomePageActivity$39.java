package com.sylefen.manager.activity;

import android.view.View;

import com.sylefen.manager.R;

/**
 * Click handler for module "17". It closes moduleDialog, shows moduleItems3, restyles the title and
 * the bottom blocks, and moves paging onto this list.
 */
class HomePageActivity$39 implements View.OnClickListener {
    final HomePageActivity activity;

    HomePageActivity$39(final HomePageActivity homePageActivity) {
        this.activity = homePageActivity;
    }
    
    @Override
    public void onClick(final View v) {
        this.activity.moduleDialog.dismiss();
        // A non-empty moduleItems3 is rebound without fetching again. An empty one is filled by
        // loadModuleCourses with module "17".
        if (this.activity.moduleItems3.size() > 0) {
            this.activity.showModuleCourseCount("17");
            this.activity.bindAdapter(this.activity.moduleItems3);
        }
        else {
            this.activity.loadModuleCourses("17", this.activity.moduleItems3);
        }
        this.activity.titleLeftButton.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.home_back));
        this.activity.titleLeftIcon.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.left_twoicons));
        this.activity.titleText.setText("公开课");
        this.activity.descriptionText.setText("\u788e\u7247\u5316\u7684\u8bfe\u4ef6\uff0c\u6d53\u7f29\u7684\u90fd\u662f\u7cbe\u534e\u3002\u4e0d\u60df\u5168\uff0c\u4e0d\u60df\u4e0a\uff0c\u53ea\u60df\u5b9e\u3002");
        // Exactly one bottom block, bottomBlock3 here, gets drawable book_icon; the other five
        // get empty_icon.
        this.activity.bottomBlock1.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.empty_icon));
        this.activity.bottomBlock2.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.empty_icon));
        this.activity.bottomBlock3.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.book_icon));
        this.activity.bottomBlock4.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.empty_icon));
        this.activity.bottomBlock5.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.empty_icon));
        this.activity.bottomBlock6.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.empty_icon));
        this.activity.actionPopup.dismiss();
        this.activity.showModuleHeader();
        // Module handlers call disableTitleLeft at the point where ability handlers call
        // enableTitleLeft.
        this.activity.disableTitleLeft();
        // This replaces the shared pullListView's load-more listener, so paging follows moduleItems3
        // until another handler swaps it.
        HomePageActivity.pullListView.setOnGetMoreListener(new HomePageActivity$39$1(this));
    }
}
