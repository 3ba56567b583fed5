package com.sylefen.manager.activity;

import com.sylefen.manager.util.PullListView;

// 百宝箱，加载更多
class HomePageActivity$20$1 implements PullListView.OnGetMoreListener
{

	@Override
	public final void onGetMore()
	{
		// Pages module "9" on from the last item's orderdiy. Nothing is requested while itemListAj
		// is empty. abilityId is left unchanged.
		if(owner.activity.itemListAj.size() > 0)
		{
			String orderid = (String) owner.activity.itemListAj.get(owner.activity.itemListAj.size() - 1).get("orderdiy");
			HomePageActivity.loadMoreModuleCourses(owner.activity, "9", owner.activity.itemListAj, orderid);
		}
	}
	HomePageActivity$20$1(final HomePageActivity$20 owner)
	{
		this.owner = owner;
	}

	final HomePageActivity$20 owner;
}
