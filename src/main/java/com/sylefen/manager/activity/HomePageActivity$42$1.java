package com.sylefen.manager.activity;

import com.sylefen.manager.util.PullListView;

import java.util.Map;

/**
 * Load-more listener for module "10" over moduleItems6. Unlike the ability listeners, it never sets
 * abilityId.
 */
class HomePageActivity$42$1 implements PullListView.OnGetMoreListener {
    final HomePageActivity$42 clickListener;

    HomePageActivity$42$1(final HomePageActivity$42 clickListener) {
        this.clickListener = clickListener;
    }

    // Loads the next page of module "10", continuing after the last loaded item
    @Override
    public final void onGetMore() {
        // An empty list requests nothing. Otherwise the last item's "orderdiy" string is passed as
        // the cursor.
        if (clickListener.activity.moduleItems6.size() > 0) {
            final String orderDiy = (String) ((Map) clickListener.activity.moduleItems6.get(clickListener.activity.moduleItems6.size() - 1)).get("orderdiy");
            clickListener.activity.loadMoreModuleContent("10", clickListener.activity.moduleItems6, orderDiy);
        }
    }
}
