package com.sylefen.manager.activity;

import android.view.View;

import com.sylefen.manager.R;

/**
 * Click handler for module "18". It closes moduleDialog, shows moduleItems1, restyles the title and
 * the bottom blocks, and moves paging onto this list.
 */
class HomePageActivity$37 implements View.OnClickListener {
    final HomePageActivity activity;

    HomePageActivity$37(final HomePageActivity homePageActivity) {
        this.activity = homePageActivity;
    }
    
    @Override
    public void onClick(final View v) {
        this.activity.moduleDialog.dismiss();
        // A non-empty moduleItems1 is rebound without fetching again. An empty one is filled by
        // loadModuleCourses with module "18".
        if (this.activity.moduleItems1.size() > 0) {
            this.activity.showModuleCourseCount("18");
            this.activity.bindAdapter(this.activity.moduleItems1);
        }
        else {
            this.activity.loadModuleCourses("18", this.activity.moduleItems1);
        }
        this.activity.titleLeftButton.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.home_back));
        this.activity.titleLeftIcon.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.left_twoicons));
        this.activity.titleText.setText("百宝箱");
        this.activity.descriptionText.setText("\u8d44\u8baf\u6570\u636e\u3001\u5b9e\u6218\u6280\u5de7\u3001\u5b9e\u64cd\u5de5\u5177\u3001\u5b9e\u7528tips\u3002");
        // Exactly one bottom block, bottomBlock1 here, gets drawable book_icon; the other five
        // get empty_icon.
        this.activity.bottomBlock1.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.book_icon));
        this.activity.bottomBlock2.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.empty_icon));
        this.activity.bottomBlock3.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.empty_icon));
        this.activity.bottomBlock4.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.empty_icon));
        this.activity.bottomBlock5.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.empty_icon));
        this.activity.bottomBlock6.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.empty_icon));
        this.activity.actionPopup.dismiss();
        this.activity.showModuleHeader();
        // Module handlers call disableTitleLeft at the point where ability handlers call
        // enableTitleLeft.
        this.activity.disableTitleLeft();
        // This replaces the shared pullListView's load-more listener, so paging follows moduleItems1
        // until swapped.
        HomePageActivity.pullListView.setOnGetMoreListener(new HomePageActivity$37$1(this));
    }
}
