package com.sylefen.manager.activity;

import com.sylefen.manager.util.PullListView;

import java.util.Map;

// 分组"2"，加载更多
class HomePageActivity$21$1 implements PullListView.OnGetMoreListener
{

	@Override
	public final void onGetMore()
	{
		// Pages module "2" on from the last item's orderdiy. Nothing is requested while moduleItems2
		// is empty, which matches handler case 2.
		if(owner.activity.moduleItems2.size() > 0)
		{
			String orderid = (String) ((Map) owner.activity.moduleItems2.get(owner.activity.moduleItems2.size() - 1)).get("orderdiy");
			owner.activity.loadMoreModuleContent("2", owner.activity.moduleItems2, orderid);
		}
	}
	HomePageActivity$21$1(final HomePageActivity$21 owner)
	{
		this.owner = owner;
	}

	final HomePageActivity$21 owner;
}
