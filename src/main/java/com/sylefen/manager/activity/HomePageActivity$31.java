package com.sylefen.manager.activity;

import android.view.View;

import com.sylefen.manager.R;

/**
 * Click handler for ability 11. It shows abilityItems11, restyles the title and the long blocks,
 * closes actionPopup and moves paging onto this list.
 */
class HomePageActivity$31 implements View.OnClickListener {
    final HomePageActivity activity;

    HomePageActivity$31(final HomePageActivity homePageActivity) {
        this.activity = homePageActivity;
    }
    
    @Override
    public void onClick(final View v) {
        // A non-empty abilityItems11 is rebound without fetching again. An empty one gets abilityId 11
        // first and is then filled by loadAbilityContent.
        if (this.activity.abilityItems11.size() > 0) {
            this.activity.showAbilityCourseCount(11);
            this.activity.bindAdapter(this.activity.abilityItems11);
        }
        else {
            this.activity.abilityId = 11;
            this.activity.loadAbilityContent(this.activity.abilityItems11);
        }
        this.activity.titleLeftButton.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.home_back));
        this.activity.titleLeftIcon.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.left_twoicons));
        this.activity.titleText.setText("管理精力");
        this.activity.descriptionText.setText("\u65f6\u95f4\u53ca\u7cbe\u529b\u7ba1\u7406\u3001\u60c5\u7eea\u53ca\u538b\u529b\u7ba1\u7406\u3001\u4f1a\u8bae\u7ba1\u7406\u3002");
        // Exactly one long block, longBlock5 here, gets drawable book_icon; the other seven get
        // empty_icon.
        this.activity.longBlock1.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.empty_icon));
        this.activity.longBlock2.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.empty_icon));
        this.activity.longBlock3.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.empty_icon));
        this.activity.longBlock4.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.empty_icon));
        this.activity.longBlock5.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.book_icon));
        this.activity.longBlock6.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.empty_icon));
        this.activity.longBlock7.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.empty_icon));
        this.activity.longBlock8.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.empty_icon));
        this.activity.actionPopup.dismiss();
        this.activity.showModuleHeader();
        this.activity.enableTitleLeft();
        // This replaces the load-more listener on the shared static pullListView, so paging
        // follows abilityItems11 until another handler swaps it.
        HomePageActivity.pullListView.setOnGetMoreListener(new HomePageActivity$31$1(this));
    }
}
