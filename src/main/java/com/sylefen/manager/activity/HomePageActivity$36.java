package com.sylefen.manager.activity;

import android.view.View;

class HomePageActivity$36 implements View.OnClickListener {
    final HomePageActivity activity;

    HomePageActivity$36(final HomePageActivity homePageActivity) {
        this.activity = homePageActivity;
    }
    
    @Override
    public void onClick(final View v) {
        // This is the inverse of the header toggle: popupFooter becomes VISIBLE, popupHeader
        // becomes GONE, and both button backgrounds swap.
        this.activity.popupFooter.setVisibility(0);
        this.activity.popupHeader.setVisibility(8);
        this.activity.popupTopButton.setBackgroundResource(2130838210);
        this.activity.popupBottomButton.setBackgroundResource(2130838209);
    }
}
