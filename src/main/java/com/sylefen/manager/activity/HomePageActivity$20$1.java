package com.sylefen.manager.activity;

import com.sylefen.manager.util.PullListView;

import java.util.Map;

// 百宝箱，加载更多
class HomePageActivity$20$1 implements PullListView.OnGetMoreListener
{

	@Override
	public final void onGetMore()
	{
		// Pages module "9" on from the last item's orderdiy. Nothing is requested while moduleItems1
		// is empty. abilityId is left unchanged.
		if(owner.activity.moduleItems1.size() > 0)
		{
			String orderid = (String) ((Map) owner.activity.moduleItems1.get(owner.activity.moduleItems1.size() - 1)).get("orderdiy");
			owner.activity.loadMoreModuleContent("9", owner.activity.moduleItems1, orderid);
		}
	}
	HomePageActivity$20$1(final HomePageActivity$20 owner)
	{
		this.owner = owner;
	}

	final HomePageActivity$20 owner;
}
