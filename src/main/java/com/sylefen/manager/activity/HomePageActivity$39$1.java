package com.sylefen.manager.activity;

import com.sylefen.manager.util.PullListView;

import java.util.Map;

/**
 * Load-more listener for module "17" over moduleItems3. Unlike the ability listeners, it never sets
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
        if (clickListener.activity.moduleItems3.size() > 0) {
            final String orderDiy = (String) ((Map) clickListener.activity.moduleItems3.get(clickListener.activity.moduleItems3.size() - 1)).get("orderdiy");
            clickListener.activity.loadMoreModuleContent("17", clickListener.activity.moduleItems3, orderDiy);
        }
    }
}
