package com.sylefen.manager.activity;

import android.view.View;

class HomePageActivity$18 implements View.OnClickListener
{

	@Override
	public void onClick(View v)
	{
		// Shows the popup header and hides the footer. Both button backgrounds switch to match;
		// $19 does the reverse.
		activity.popupFooter.setVisibility(View.GONE);
		activity.popupHeader.setVisibility(View.VISIBLE);

		activity.popupTopButton.setBackgroundResource(2130838211);
		activity.popupBottomButton.setBackgroundResource(2130838208);
	}

	HomePageActivity$18(final HomePageActivity activity)
	{
		this.activity = activity;
	}

	final HomePageActivity activity;
}
