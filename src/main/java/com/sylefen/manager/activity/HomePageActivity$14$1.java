package com.sylefen.manager.activity;

import com.sylefen.manager.util.PullListView;

// 关系深耕，加载更多
class HomePageActivity$14$1 implements PullListView.OnGetMoreListener
{

	@Override
	public final void onGetMore()
	{
		// Pages on from the last item's orderdiy. Nothing is requested while itemListX is empty.
		// abilityId 3 is set before loading.
		if(owner.activity.itemListX.size() > 0)
		{
			String orderid = (String) owner.activity.itemListX.get(owner.activity.itemListX.size() - 1).get("orderdiy");
			owner.activity.abilityId = 3;
			HomePageActivity.loadMoreItems(owner.activity, owner.activity.itemListX, orderid);
		}
	}
	HomePageActivity$14$1(final HomePageActivity$14 owner)
	{
		this.owner = owner;
	}

	final HomePageActivity$14 owner;
}
