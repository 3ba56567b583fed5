/*
 * Switches the popup to its footer pane, the reverse of HomePageActivity$35: the header is hidden,
 * the footer is shown, and the bottom button gets its on background.
 */
package com.sylefen.manager.activity;

import android.view.View;

import com.sylefen.manager.R;

class HomePageActivity$36 implements View.OnClickListener {
    final HomePageActivity activity;

    HomePageActivity$36(final HomePageActivity homePageActivity) {
        this.activity = homePageActivity;
    }
    
    @Override
    public void onClick(final View v) {
        // Every click sets both panes and both buttons, so the popup always shows whichever side
        // was tapped last.
        this.activity.popupFooter.setVisibility(0);
        this.activity.popupHeader.setVisibility(8);
        this.activity.popupTopButton.setBackgroundResource(R.drawable.popup_top_off);
        this.activity.popupBottomButton.setBackgroundResource(R.drawable.popup_bottom_on);
    }
}
