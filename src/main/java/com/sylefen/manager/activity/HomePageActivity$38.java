package com.sylefen.manager.activity;

import android.view.View;

import com.sylefen.manager.R;

/**
 * Click handler for module "11". It closes moduleDialog, shows moduleItems2, restyles the title and
 * the bottom blocks, and moves paging onto this list.
 */
class HomePageActivity$38 implements View.OnClickListener {
    final HomePageActivity activity;

    HomePageActivity$38(final HomePageActivity homePageActivity) {
        this.activity = homePageActivity;
    }
    
    @Override
    public void onClick(final View v) {
        this.activity.moduleDialog.dismiss();
        // A non-empty moduleItems2 is rebound without fetching again. An empty one is filled by
        // loadModuleCourses with module "11".
        if (this.activity.moduleItems2.size() > 0) {
            this.activity.showModuleCourseCount("11");
            this.activity.bindAdapter(this.activity.moduleItems2);
        }
        else {
            this.activity.loadModuleCourses("11", this.activity.moduleItems2);
        }
        this.activity.titleLeftButton.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.home_back));
        this.activity.titleLeftIcon.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.left_twoicons));
        this.activity.titleText.setText("悦读慧");
        this.activity.descriptionText.setText("\u8ba9\u4e13\u5bb6\u4e3a\u4f60\u7504\u9009\u597d\u4e66\uff0c\u8ba9\u670b\u53cb\u966a\u4f60\u8bfb\u8584\u8fd9\u672c\u4e66\u3002");
        // Exactly one bottom block, bottomBlock2 here, gets drawable book_icon; the other five
        // get empty_icon.
        this.activity.bottomBlock1.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.empty_icon));
        this.activity.bottomBlock2.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.book_icon));
        this.activity.bottomBlock3.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.empty_icon));
        this.activity.bottomBlock4.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.empty_icon));
        this.activity.bottomBlock5.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.empty_icon));
        this.activity.bottomBlock6.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.empty_icon));
        this.activity.actionPopup.dismiss();
        this.activity.showModuleHeader();
        // Module handlers call disableTitleLeft at the point where ability handlers call
        // enableTitleLeft.
        this.activity.disableTitleLeft();
        // This replaces the shared pullListView's load-more listener, so paging follows moduleItems2
        // until swapped.
        HomePageActivity.pullListView.setOnGetMoreListener(new HomePageActivity$38$1(this));
    }
}
