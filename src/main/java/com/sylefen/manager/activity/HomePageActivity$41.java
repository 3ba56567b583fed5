package com.sylefen.manager.activity;

import android.view.View;

import com.sylefen.manager.R;

/**
 * Click handler for module "16". It closes moduleDialog, shows moduleItems5, restyles the title and
 * the bottom blocks, and moves paging onto this list.
 */
class HomePageActivity$41 implements View.OnClickListener {
    final HomePageActivity activity;

    HomePageActivity$41(final HomePageActivity homePageActivity) {
        this.activity = homePageActivity;
    }
    
    @Override
    public void onClick(final View v) {
        this.activity.moduleDialog.dismiss();
        // A non-empty moduleItems5 is rebound without fetching again. An empty one is filled by
        // loadModuleCourses with module "16".
        if (this.activity.moduleItems5.size() > 0) {
            this.activity.showModuleCourseCount("16");
            this.activity.bindAdapter(this.activity.moduleItems5);
        }
        else {
            this.activity.loadModuleCourses("16", this.activity.moduleItems5);
        }
        this.activity.titleLeftButton.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.home_back));
        this.activity.titleLeftIcon.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.left_twoicons));
        this.activity.titleText.setText("映像馆");
        this.activity.descriptionText.setText("\u53d1\u4eba\u6df1\u7701\u7684\u5f71\u50cf\u3002\u77ac\u95f4\u611f\u6027\u51b2\u51fb\uff0c\u5bd3\u610f\u6df1\u8fdc\u3002");
        // Exactly one bottom block, bottomBlock5 here, gets drawable book_icon; the other five
        // get empty_icon.
        this.activity.bottomBlock1.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.empty_icon));
        this.activity.bottomBlock2.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.empty_icon));
        this.activity.bottomBlock3.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.empty_icon));
        this.activity.bottomBlock4.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.empty_icon));
        this.activity.bottomBlock5.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.book_icon));
        this.activity.bottomBlock6.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.empty_icon));
        this.activity.actionPopup.dismiss();
        this.activity.showModuleHeader();
        // Module handlers call disableTitleLeft at the point where ability handlers call
        // enableTitleLeft.
        this.activity.disableTitleLeft();
        // This replaces the shared pullListView's load-more listener, so paging follows moduleItems5
        // until swapped.
        HomePageActivity.pullListView.setOnGetMoreListener(new HomePageActivity$41$1(this));
    }
}
