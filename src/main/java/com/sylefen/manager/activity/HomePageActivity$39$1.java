package com.sylefen.manager.activity;

import com.sylefen.manager.util.PullListView;

import java.util.Map;

/**
 * Load-more listener for module "17" over itemListAl. Unlike the ability listeners, it never sets
 * abilityId.
 */
class HomePageActivity$39$1 implements PullListView.OnGetMoreListener {
    final HomePageActivity$39 clickListener;

    HomePageActivity$39$1(final HomePageActivity$39 clickListener) {
        this.clickListener = clickListener;
    }

    // Loads the next page of module "17", continuing after the last loaded item
    @Override
    public final void onGetMore() {
        // An empty list requests nothing. Otherwise the last item's "orderdiy" string is passed as
        // the cursor.
        if (clickListener.activity.itemListAl.size() > 0) {
            final String orderDiy = (String) ((Map) clickListener.activity.itemListAl.get(clickListener.activity.itemListAl.size() - 1)).get("orderdiy");
            HomePageActivity.access$2900(clickListener.activity, "17", clickListener.activity.itemListAl, orderDiy);
        }
    }
}
