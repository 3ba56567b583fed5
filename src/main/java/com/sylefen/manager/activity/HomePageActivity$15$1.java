package com.sylefen.manager.activity;

import com.sylefen.manager.util.PullListView;

// 资源整合，加载更多
class HomePageActivity$15$1 implements PullListView.OnGetMoreListener
{

	@Override
	public final void onGetMore()
	{
		// Pages on from the last item's orderdiy. Nothing is requested while itemListY is empty.
		// abilityId 4 is set before loading.
		if(owner.activity.itemListY.size() > 0)
		{
			String orderid = (String) owner.activity.itemListY.get(owner.activity.itemListY.size() - 1).get("orderdiy");
			owner.activity.abilityId = 4;
			HomePageActivity.loadMoreItems(owner.activity, owner.activity.itemListY, orderid);
		}
	}
	HomePageActivity$15$1(final HomePageActivity$15 owner)
	{
		this.owner = owner;
	}

	final HomePageActivity$15 owner;
}
