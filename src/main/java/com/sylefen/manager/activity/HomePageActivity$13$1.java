package com.sylefen.manager.activity;

import com.sylefen.manager.util.PullListView;

import java.util.Map;

// 销售价值，加载更多
class HomePageActivity$13$1 implements PullListView.OnGetMoreListener
{

	@Override
	public final void onGetMore()
	{
		// Pages on from the last item's orderdiy. Nothing is requested while abilityItems2 is empty.
		// abilityId 2 is set before loading.
		if(owner.activity.abilityItems2.size() > 0)
		{
			String orderid = (String) ((Map) owner.activity.abilityItems2.get(owner.activity.abilityItems2.size() - 1)).get("orderdiy");
			owner.activity.abilityId = 2;
			owner.activity.loadMoreAbilityContent(owner.activity.abilityItems2, orderid);
		}
	}
	HomePageActivity$13$1(final HomePageActivity$13 owner)
	{
		this.owner = owner;
	}

	final HomePageActivity$13 owner;
}
