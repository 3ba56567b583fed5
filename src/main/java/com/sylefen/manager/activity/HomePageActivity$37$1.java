package com.sylefen.manager.activity;

import com.sylefen.manager.util.PullListView;

import java.util.Map;

/**
 * Load-more listener for module "18" over moduleItems1. Unlike the ability listeners, it never sets
 * abilityId.
 */
class HomePageActivity$37$1 implements PullListView.OnGetMoreListener {
    final HomePageActivity$37 clickListener;

    HomePageActivity$37$1(final HomePageActivity$37 clickListener) {
        this.clickListener = clickListener;
    }

    // Loads the next page of module "18", continuing after the last loaded item
    @Override
    public final void onGetMore() {
        // An empty list requests nothing. Otherwise the last item's "orderdiy" string is passed as
        // the cursor.
        if (clickListener.activity.moduleItems1.size() > 0) {
            final String orderDiy = (String) ((Map) clickListener.activity.moduleItems1.get(clickListener.activity.moduleItems1.size() - 1)).get("orderdiy");
            clickListener.activity.loadMoreModuleContent("18", clickListener.activity.moduleItems1, orderDiy);
        }
    }
}
