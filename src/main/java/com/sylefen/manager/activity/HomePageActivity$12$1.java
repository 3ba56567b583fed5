package com.sylefen.manager.activity;

import com.sylefen.manager.util.PullListView;

// 发掘商机，加载更多
class HomePageActivity$12$1 implements PullListView.OnGetMoreListener
{

	@Override
	public final void onGetMore()
	{
		// Pages on from the last item's orderdiy. Nothing is requested while itemListV is empty.
		// abilityId 1 is set before loading.
		if(owner.activity.itemListV.size() > 0)
		{
			String orderid = (String) owner.activity.itemListV.get(owner.activity.itemListV.size() - 1).get("orderdiy");
			owner.activity.abilityId = 1;
			HomePageActivity.loadMoreItems(owner.activity, owner.activity.itemListV, orderid);
		}
	}
	HomePageActivity$12$1(final HomePageActivity$12 owner)
	{
		this.owner = owner;
	}

	final HomePageActivity$12 owner;
}
