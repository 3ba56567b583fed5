/*
 * Get-more callback for the home feed: when the pull list asks for more rows, it hands the request
 * to the activity's loadMoreContent.
 */
package com.sylefen.manager.activity;

import com.sylefen.manager.util.PullListView;

// pull list 的回调
class HomePageActivity$10 implements PullListView.OnGetMoreListener
{

	@Override
	public final void onGetMore()
	{
		activity.loadMoreContent();
	}
	HomePageActivity$10(final HomePageActivity activity)
	{
		this.activity = activity;
	}
	
	final HomePageActivity activity;
}
