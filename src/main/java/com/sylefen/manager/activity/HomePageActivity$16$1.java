package com.sylefen.manager.activity;

import com.sylefen.manager.util.PullListView;

import java.util.Map;

// 管理团队，加载更多
class HomePageActivity$16$1 implements PullListView.OnGetMoreListener
{

	@Override
	public final void onGetMore()
	{
		// Pages on from the last item's orderdiy. Nothing is requested while abilityItems6 is empty.
		// abilityId 6 is set before loading.
		if(owner.activity.abilityItems6.size() > 0)
		{
			String orderid = (String) ((Map) owner.activity.abilityItems6.get(owner.activity.abilityItems6.size() - 1)).get("orderdiy");
			owner.activity.abilityId = 6;
			owner.activity.loadMoreAbilityContent(owner.activity.abilityItems6, orderid);
		}
	}
	HomePageActivity$16$1(final HomePageActivity$16 owner)
	{
		this.owner = owner;
	}

	final HomePageActivity$16 owner;
}
