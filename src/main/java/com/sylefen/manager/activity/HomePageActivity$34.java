package com.sylefen.manager.activity;

import android.view.View;

import com.sylefen.manager.R;

/**
 * Click handler for ability 14. It shows abilityItems14, restyles the title and the long blocks,
 * closes actionPopup and moves paging onto this list.
 */
class HomePageActivity$34 implements View.OnClickListener {
    final HomePageActivity activity;

    HomePageActivity$34(final HomePageActivity homePageActivity) {
        this.activity = homePageActivity;
    }
    
    @Override
    public void onClick(final View v) {
        // A non-empty abilityItems14 is rebound without fetching again. An empty one gets abilityId 14
        // first and is then filled by loadAbilityContent.
        if (this.activity.abilityItems14.size() > 0) {
            this.activity.showAbilityCourseCount(14);
            this.activity.bindAdapter(this.activity.abilityItems14);
        }
        else {
            this.activity.abilityId = 14;
            this.activity.loadAbilityContent(this.activity.abilityItems14);
        }
        this.activity.titleLeftButton.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.home_back));
        this.activity.titleLeftIcon.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.left_twoicons));
        this.activity.titleText.setText("成熟蜕变");
        this.activity.descriptionText.setText("\u8ba4\u77e5\u81ea\u6211\uff0c\u63d0\u9ad8\u60c5\u5546\uff0c\u53d1\u5c55\u9886\u5bfc\u529b\uff0c\u804c\u4e1a\u751f\u6daf\u53d1\u5c55\u3002");
        // Exactly one long block, longBlock8 here, gets drawable book_icon; the other seven get
        // empty_icon.
        this.activity.longBlock1.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.empty_icon));
        this.activity.longBlock2.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.empty_icon));
        this.activity.longBlock3.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.empty_icon));
        this.activity.longBlock4.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.empty_icon));
        this.activity.longBlock5.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.empty_icon));
        this.activity.longBlock6.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.empty_icon));
        this.activity.longBlock7.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.empty_icon));
        this.activity.longBlock8.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.book_icon));
        this.activity.actionPopup.dismiss();
        this.activity.showModuleHeader();
        this.activity.enableTitleLeft();
        // This replaces the load-more listener on the shared static pullListView, so paging
        // follows abilityItems14 until another handler swaps it.
        HomePageActivity.pullListView.setOnGetMoreListener(new HomePageActivity$34$1(this));
    }
}
