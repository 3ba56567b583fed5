package com.sylefen.manager.activity;

import android.view.View;

import com.sylefen.manager.R;

/**
 * Click handler for ability 12. It shows abilityItems12, restyles the title and the long blocks,
 * closes actionPopup and moves paging onto this list.
 */
class HomePageActivity$32 implements View.OnClickListener {
    final HomePageActivity activity;

    HomePageActivity$32(final HomePageActivity homePageActivity) {
        this.activity = homePageActivity;
    }
    
    @Override
    public void onClick(final View v) {
        // A non-empty abilityItems12 is rebound without fetching again. An empty one gets abilityId 12
        // first and is then filled by loadAbilityContent.
        if (this.activity.abilityItems12.size() > 0) {
            this.activity.showAbilityCourseCount(12);
            this.activity.bindAdapter(this.activity.abilityItems12);
        }
        else {
            this.activity.abilityId = 12;
            this.activity.loadAbilityContent(this.activity.abilityItems12);
        }
        this.activity.titleLeftButton.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.home_back));
        this.activity.titleLeftIcon.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.left_twoicons));
        this.activity.titleText.setText("管理协作");
        this.activity.descriptionText.setText("\u4ee5\u5df1\u63a8\u4eba\uff0c\u5efa\u7acb\u5173\u7cfb\u7f51\uff0c\u5851\u9020\u5f71\u54cd\u529b\u3002");
        // Exactly one long block, longBlock6 here, gets drawable book_icon; the other seven get
        // empty_icon.
        this.activity.longBlock1.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.empty_icon));
        this.activity.longBlock2.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.empty_icon));
        this.activity.longBlock3.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.empty_icon));
        this.activity.longBlock4.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.empty_icon));
        this.activity.longBlock5.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.empty_icon));
        this.activity.longBlock6.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.book_icon));
        this.activity.longBlock7.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.empty_icon));
        this.activity.longBlock8.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.empty_icon));
        this.activity.actionPopup.dismiss();
        this.activity.showModuleHeader();
        this.activity.enableTitleLeft();
        // This replaces the load-more listener on the shared static pullListView, so paging
        // follows abilityItems12 until another handler swaps it.
        HomePageActivity.pullListView.setOnGetMoreListener(new HomePageActivity$32$1(this));
    }
}
