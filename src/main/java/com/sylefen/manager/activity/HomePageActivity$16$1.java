package com.sylefen.manager.activity;

import com.sylefen.manager.util.PullListView;

// 管理团队，加载更多
class HomePageActivity$16$1 implements PullListView.OnGetMoreListener
{

	@Override
	public final void onGetMore()
	{
		// Pages on from the last item's orderdiy. Nothing is requested while itemListAa is empty.
		// abilityId 6 is set before loading.
		if(owner.activity.itemListAa.size() > 0)
		{
			String orderid = (String) owner.activity.itemListAa.get(owner.activity.itemListAa.size() - 1).get("orderdiy");
			owner.activity.abilityId = 6;
			HomePageActivity.loadMoreItems(owner.activity, owner.activity.itemListAa, orderid);
		}
	}
	HomePageActivity$16$1(final HomePageActivity$16 owner)
	{
		this.owner = owner;
	}

	final HomePageActivity$16 owner;
}
