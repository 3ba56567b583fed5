package com.sylefen.manager.activity;

import android.view.View;

class HomePageActivity$19 implements View.OnClickListener
{

	@Override
	public void onClick(View v)
	{
		// Shows the popup footer and hides the header. Both button backgrounds switch to match;
		// $18 does the reverse.
		activity.popupFooter.setVisibility(View.VISIBLE);
		activity.popupHeader.setVisibility(View.GONE);

		activity.popupTopButton.setBackgroundResource(2130838210);
		activity.popupBottomButton.setBackgroundResource(2130838209);
	}

	HomePageActivity$19(final HomePageActivity activity)
	{
		this.activity = activity;
	}

	final HomePageActivity activity;
}
