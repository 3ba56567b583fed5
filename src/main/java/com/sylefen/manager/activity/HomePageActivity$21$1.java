package com.sylefen.manager.activity;

import com.sylefen.manager.util.PullListView;

// 分组"2"，加载更多
class HomePageActivity$21$1 implements PullListView.OnGetMoreListener
{

	@Override
	public final void onGetMore()
	{
		// Pages module "2" on from the last item's orderdiy. Nothing is requested while itemListAk
		// is empty, which matches handler case 2.
		if(owner.activity.itemListAk.size() > 0)
		{
			String orderid = (String) owner.activity.itemListAk.get(owner.activity.itemListAk.size() - 1).get("orderdiy");
			HomePageActivity.loadMoreModuleCourses(owner.activity, "2", owner.activity.itemListAk, orderid);
		}
	}
	HomePageActivity$21$1(final HomePageActivity$21 owner)
	{
		this.owner = owner;
	}

	final HomePageActivity$21 owner;
}
