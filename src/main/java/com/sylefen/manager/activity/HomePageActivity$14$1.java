package com.sylefen.manager.activity;

import com.sylefen.manager.util.PullListView;

import java.util.Map;

// 关系深耕，加载更多
class HomePageActivity$14$1 implements PullListView.OnGetMoreListener
{

	@Override
	public final void onGetMore()
	{
		// Pages on from the last item's orderdiy. Nothing is requested while abilityItems3 is empty.
		// abilityId 3 is set before loading.
		if(owner.activity.abilityItems3.size() > 0)
		{
			String orderid = (String) ((Map) owner.activity.abilityItems3.get(owner.activity.abilityItems3.size() - 1)).get("orderdiy");
			owner.activity.abilityId = 3;
			owner.activity.loadMoreAbilityContent(owner.activity.abilityItems3, orderid);
		}
	}
	HomePageActivity$14$1(final HomePageActivity$14 owner)
	{
		this.owner = owner;
	}

	final HomePageActivity$14 owner;
}
