package com.sylefen.manager.activity;

import com.sylefen.manager.util.PullListView;

// 个人修炼，加载更多
class HomePageActivity$17$1 implements PullListView.OnGetMoreListener
{

	@Override
	public final void onGetMore()
	{
		// Pages on from the last item's orderdiy. Nothing is requested while itemListZ is empty.
		// abilityId 5 is set before loading.
		if(owner.activity.itemListZ.size() > 0)
		{
			String orderid = (String) owner.activity.itemListZ.get(owner.activity.itemListZ.size() - 1).get("orderdiy");
			owner.activity.abilityId = 5;
			HomePageActivity.loadMoreItems(owner.activity, owner.activity.itemListZ, orderid);
		}
	}
	HomePageActivity$17$1(final HomePageActivity$17 owner)
	{
		this.owner = owner;
	}

	final HomePageActivity$17 owner;
}
