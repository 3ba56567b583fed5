package com.sylefen.manager.activity;

import com.sylefen.manager.util.PullListView;

// 销售价值，加载更多
class HomePageActivity$13$1 implements PullListView.OnGetMoreListener
{

	@Override
	public final void onGetMore()
	{
		// Pages on from the last item's orderdiy. Nothing is requested while itemListW is empty.
		// abilityId 2 is set before loading.
		if(owner.activity.itemListW.size() > 0)
		{
			String orderid = (String) owner.activity.itemListW.get(owner.activity.itemListW.size() - 1).get("orderdiy");
			owner.activity.abilityId = 2;
			HomePageActivity.loadMoreItems(owner.activity, owner.activity.itemListW, orderid);
		}
	}
	HomePageActivity$13$1(final HomePageActivity$13 owner)
	{
		this.owner = owner;
	}

	final HomePageActivity$13 owner;
}
