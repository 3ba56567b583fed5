package com.sylefen.manager.activity;

import android.view.View;

import com.sylefen.manager.R;

/**
 * Click handler for ability 13. It shows abilityItems13, restyles the title and the long blocks,
 * closes actionPopup and moves paging onto this list.
 */
class HomePageActivity$33 implements View.OnClickListener {
    final HomePageActivity activity;

    HomePageActivity$33(final HomePageActivity homePageActivity) {
        this.activity = homePageActivity;
    }
    
    @Override
    public void onClick(final View v) {
        // A non-empty abilityItems13 is rebound without fetching again. An empty one gets abilityId 13
        // first and is then filled by loadAbilityContent.
        if (this.activity.abilityItems13.size() > 0) {
            this.activity.showAbilityCourseCount(13);
            this.activity.bindAdapter(this.activity.abilityItems13);
        }
        else {
            this.activity.abilityId = 13;
            this.activity.loadAbilityContent(this.activity.abilityItems13);
        }
        this.activity.titleLeftButton.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.home_back));
        this.activity.titleLeftIcon.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.left_twoicons));
        this.activity.titleText.setText("向上管理");
        this.activity.descriptionText.setText("\u7406\u89e3\u7ec4\u7ec7\u6218\u7565\uff0c\u8d62\u5f97\u4e0a\u7ea7\u4fe1\u4efb\uff0c\u4e0e\u4e0a\u7ea7\u5efa\u7acb\u7262\u56fa\u5173\u7cfb\uff0c\u5f71\u54cd\u53ca\u652f\u6301\u4e0a\u7ea7\u3002");
        // Exactly one long block, longBlock7 here, gets drawable book_icon; the other seven get
        // empty_icon.
        this.activity.longBlock1.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.empty_icon));
        this.activity.longBlock2.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.empty_icon));
        this.activity.longBlock3.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.empty_icon));
        this.activity.longBlock4.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.empty_icon));
        this.activity.longBlock5.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.empty_icon));
        this.activity.longBlock6.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.empty_icon));
        this.activity.longBlock7.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.book_icon));
        this.activity.longBlock8.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.empty_icon));
        this.activity.actionPopup.dismiss();
        this.activity.showModuleHeader();
        this.activity.enableTitleLeft();
        // This replaces the load-more listener on the shared static pullListView, so paging
        // follows abilityItems13 until another handler swaps it.
        HomePageActivity.pullListView.setOnGetMoreListener(new HomePageActivity$33$1(this));
    }
}
