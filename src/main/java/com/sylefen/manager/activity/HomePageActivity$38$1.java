package com.sylefen.manager.activity;

import com.sylefen.manager.util.PullListView;

import java.util.Map;

/**
 * Load-more listener for module "11" over itemListAk. Unlike the ability listeners, it never sets
 * abilityId.
 */
class HomePageActivity$38$1 implements PullListView.OnGetMoreListener {
    final HomePageActivity$38 clickListener;

    HomePageActivity$38$1(final HomePageActivity$38 clickListener) {
        this.clickListener = clickListener;
    }

    // Loads the next page of module "11", continuing after the last loaded item
    @Override
    public final void onGetMore() {
        // An empty list requests nothing. Otherwise the last item's "orderdiy" string is passed as
        // the cursor.
        if (clickListener.activity.itemListAk.size() > 0) {
            final String orderDiy = (String) ((Map) clickListener.activity.itemListAk.get(clickListener.activity.itemListAk.size() - 1)).get("orderdiy");
            HomePageActivity.access$2900(clickListener.activity, "11", clickListener.activity.itemListAk, orderDiy);
        }
    }
}
