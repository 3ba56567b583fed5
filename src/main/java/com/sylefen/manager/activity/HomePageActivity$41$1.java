package com.sylefen.manager.activity;

import com.sylefen.manager.util.PullListView;

import java.util.Map;

/**
 * Load-more listener for module "16" over itemListAn. Unlike the ability listeners, it never sets
 * abilityId.
 */
class HomePageActivity$41$1 implements PullListView.OnGetMoreListener {
    final HomePageActivity$41 clickListener;

    HomePageActivity$41$1(final HomePageActivity$41 clickListener) {
        this.clickListener = clickListener;
    }

    // Loads the next page of module "16", continuing after the last loaded item
    @Override
    public final void onGetMore() {
        // An empty list requests nothing. Otherwise the last item's "orderdiy" string is passed as
        // the cursor.
        if (clickListener.activity.itemListAn.size() > 0) {
            final String orderDiy = (String) ((Map) clickListener.activity.itemListAn.get(clickListener.activity.itemListAn.size() - 1)).get("orderdiy");
            HomePageActivity.access$2900(clickListener.activity, "16", clickListener.activity.itemListAn, orderDiy);
        }
    }
}
