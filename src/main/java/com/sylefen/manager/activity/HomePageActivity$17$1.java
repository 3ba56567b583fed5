package com.sylefen.manager.activity;

import com.sylefen.manager.util.PullListView;

import java.util.Map;

// 个人修炼，加载更多
class HomePageActivity$17$1 implements PullListView.OnGetMoreListener
{

	@Override
	public final void onGetMore()
	{
		// Pages on from the last item's orderdiy. Nothing is requested while abilityItems5 is empty.
		// abilityId 5 is set before loading.
		if(owner.activity.abilityItems5.size() > 0)
		{
			String orderid = (String) ((Map) owner.activity.abilityItems5.get(owner.activity.abilityItems5.size() - 1)).get("orderdiy");
			owner.activity.abilityId = 5;
			owner.activity.loadMoreAbilityContent(owner.activity.abilityItems5, orderid);
		}
	}
	HomePageActivity$17$1(final HomePageActivity$17 owner)
	{
		this.owner = owner;
	}

	final HomePageActivity$17 owner;
}
