/*
 * Switches the popup to its header pane: the footer is hidden, the header is shown, and the top
 * button gets its on background.
 */
package com.sylefen.manager.activity;

import android.view.View;

import com.sylefen.manager.R;

class HomePageActivity$35 implements View.OnClickListener {
    final HomePageActivity activity;

    HomePageActivity$35(final HomePageActivity homePageActivity) {
        this.activity = homePageActivity;
    }
    
    @Override
    public void onClick(final View v) {
        // 8 is View.GONE and 0 is View.VISIBLE, so the hidden pane takes up no layout space.
        this.activity.popupFooter.setVisibility(8);
        this.activity.popupHeader.setVisibility(0);
        this.activity.popupTopButton.setBackgroundResource(R.drawable.popup_top_on);
        this.activity.popupBottomButton.setBackgroundResource(R.drawable.popup_bottom_off);
    }
}
