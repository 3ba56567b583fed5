/*
 * Shows the popup's header and hides its footer, then swaps the two button backgrounds so that the
 * top button shows its on state and the bottom one its off state. The click handler for the bottom
 * button does the reverse.
 */
package com.sylefen.manager.activity;

import android.view.View;

import com.sylefen.manager.R;

class HomePageActivity$18 implements View.OnClickListener
{

	@Override
	public void onClick(View v)
	{
		activity.popupFooter.setVisibility(View.GONE);
		activity.popupHeader.setVisibility(View.VISIBLE);

		activity.popupTopButton.setBackgroundResource(R.drawable.popup_top_on);
		activity.popupBottomButton.setBackgroundResource(R.drawable.popup_bottom_off);
	}

	HomePageActivity$18(final HomePageActivity activity)
	{
		this.activity = activity;
	}

	final HomePageActivity activity;
}
