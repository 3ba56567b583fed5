package com.sylefen.manager.activity;

import com.sylefen.manager.util.PullListView;

import java.util.Map;

// 发掘商机，加载更多
class HomePageActivity$12$1 implements PullListView.OnGetMoreListener
{

	@Override
	public final void onGetMore()
	{
		// Pages on from the last item's orderdiy. Nothing is requested while abilityItems1 is empty.
		// abilityId 1 is set before loading.
		if(owner.activity.abilityItems1.size() > 0)
		{
			String orderid = (String) ((Map) owner.activity.abilityItems1.get(owner.activity.abilityItems1.size() - 1)).get("orderdiy");
			owner.activity.abilityId = 1;
			owner.activity.loadMoreAbilityContent(owner.activity.abilityItems1, orderid);
		}
	}
	HomePageActivity$12$1(final HomePageActivity$12 owner)
	{
		this.owner = owner;
	}

	final HomePageActivity$12 owner;
}
