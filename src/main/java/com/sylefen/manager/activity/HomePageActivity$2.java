/*
 * Click handler that only shows the activity's moduleDialog. The module click handler dismisses
 * that dialog as its first step.
 */
package com.sylefen.manager.activity;

import android.view.View;

class HomePageActivity$2 implements View.OnClickListener
{

	@Override
	public void onClick(View view)
	{
		activity.moduleDialog.show();
	}

	HomePageActivity$2(final HomePageActivity activity)
	{
		this.activity = activity;
	}

	final HomePageActivity activity;
}
