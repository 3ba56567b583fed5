/*
 * Shows the popup's footer and hides its header, then sets the bottom button to its on background
 * and the top button to its off background. This is the reverse of the handler for the top button.
 */
package com.sylefen.manager.activity;

import android.view.View;

import com.sylefen.manager.R;

class HomePageActivity$19 implements View.OnClickListener
{

	@Override
	public void onClick(View v)
	{
		activity.popupFooter.setVisibility(View.VISIBLE);
		activity.popupHeader.setVisibility(View.GONE);

		activity.popupTopButton.setBackgroundResource(R.drawable.popup_top_off);
		activity.popupBottomButton.setBackgroundResource(R.drawable.popup_bottom_on);
	}

	HomePageActivity$19(final HomePageActivity activity)
	{
		this.activity = activity;
	}

	final HomePageActivity activity;
}
