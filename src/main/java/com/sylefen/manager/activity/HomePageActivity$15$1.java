package com.sylefen.manager.activity;

import com.sylefen.manager.util.PullListView;

import java.util.Map;

// 资源整合，加载更多
class HomePageActivity$15$1 implements PullListView.OnGetMoreListener
{

	@Override
	public final void onGetMore()
	{
		// Pages on from the last item's orderdiy. Nothing is requested while abilityItems4 is empty.
		// abilityId 4 is set before loading.
		if(owner.activity.abilityItems4.size() > 0)
		{
			String orderid = (String) ((Map) owner.activity.abilityItems4.get(owner.activity.abilityItems4.size() - 1)).get("orderdiy");
			owner.activity.abilityId = 4;
			owner.activity.loadMoreAbilityContent(owner.activity.abilityItems4, orderid);
		}
	}
	HomePageActivity$15$1(final HomePageActivity$15 owner)
	{
		this.owner = owner;
	}

	final HomePageActivity$15 owner;
}
